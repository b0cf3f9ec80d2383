/*
 * Wraps the private SharedPreferences file named CSXing behind one shared instance, storing
 * primitive values and two JSON lists of FunctionItem. The full list and the selected list are
 * each kept under a key prefixed with USERACCOUNT when ISLOGIN is true, or under an unprefixed key
 * otherwise. When the stored text is empty or FIRSTOPEN is true, each loader rebuilds its list
 * from a bundled asset file and writes it back, so later reads parse the stored JSON instead.
 */
package com.cymemex.csxing.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cymemex.csxing.entity.FunctionItem;
import com.cymemex.csxing.entity.TabItem;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AppPreferences {

    private Context context;
    private SharedPreferences preferences;
    private static AppPreferences instance;

    private AppPreferences(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("CSXing", Context.MODE_PRIVATE);
    }

    /**
     * The instance keeps the context from the first call; contexts passed on later calls are
     * ignored.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the full function list. The asset holds tabs, which are flattened: each tab becomes
     * a header FunctionItem built from its name with true, followed by its own items, so two tabs
     * of 3 and 2 items give 7 entries.
     */
    public ArrayList<FunctionItem> loadAllFunctions() {
        String useraccount = preferences.getString("USERACCOUNT", "");
        boolean isLogin = preferences.getBoolean("ISLOGIN", false);

        String allData = "";
        if (isLogin) {
            // Logged-in data is per account, so a different USERACCOUNT reads a different saved
            // list.
            allData = preferences.getString(useraccount + "allData", "");
        } else {
            allData = preferences.getString("allData", "");
        }
        ArrayList<FunctionItem> mFunctionsAll = new ArrayList<>();

        // FIRSTOPEN forces the asset to be read again even when stored data exists.
        if ("".equals(allData) || preferences.getBoolean("FIRSTOPEN", false)) {
            try {
                InputStream assetFile = context.getAssets().open("allData.txt");
                InputStreamReader fileReader = new InputStreamReader(assetFile);
                BufferedReader reader = new BufferedReader(fileReader);
                StringBuffer jsonBuffer = new StringBuffer();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    jsonBuffer.append(line);
                }
                reader.close();
                fileReader.close();
                assetFile.close();
                allData = jsonBuffer.toString();

                ArrayList<TabItem> tabItems = new Gson().fromJson(
                        allData, new TypeToken<List<TabItem>>() {
                        }.getType());
                if (tabItems != null) {
                    for (int i = 0; i < tabItems.size(); i++) {
                        mFunctionsAll.add(new FunctionItem(tabItems.get(i).getTabName(), true));
                        mFunctionsAll.addAll(tabItems.get(i).getFunctionItems());
                    }
                }

            } catch (Exception e) {
                // If reading or parsing fails, the entries added so far are still returned and
                // saved; with no entries that is the text [], which is not empty and so skips the
                // asset on the next read.
                e.printStackTrace();
            }
            // Written under the key it was read from, and with commit, which blocks until the
            // file is written.
            getInstance(context).saveStringSync(isLogin ? useraccount + "allData" : "allData",
                    new Gson().toJson(mFunctionsAll));
        } else {
            // Stored text is already the flattened FunctionItem list, so it is parsed directly
            // without the tab step.
            mFunctionsAll = new Gson().fromJson(allData,
                    new TypeToken<List<FunctionItem>>() {
                    }.getType());
        }
        return mFunctionsAll;
    }

    /**
     * Missing keys read as false here, 0 in getInt and an empty string in getString.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }


    /**
     * Same flow as loadAllFunctions with selData keys and selData.txt, but the asset is a plain
     * FunctionItem list and the result stays null when the asset cannot be read.
     */
    public ArrayList<FunctionItem> loadSelectedFunctions() {
        String useraccount = preferences.getString("USERACCOUNT", "");
        boolean isLogin = preferences.getBoolean("ISLOGIN", false);

        String selData = "";
        if (isLogin) {
            selData = preferences.getString(useraccount + "selData", "");
        } else {
            selData = preferences.getString("selData", "");
        }
        ArrayList<FunctionItem> functions = null;

        if ("".equals(selData) || preferences.getBoolean("FIRSTOPEN", false)) {
            try {
                InputStream assetFile = context.getAssets().open("selData.txt");
                InputStreamReader fileReader = new InputStreamReader(assetFile);
                BufferedReader reader = new BufferedReader(fileReader);
                StringBuffer jsonBuffer = new StringBuffer();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    jsonBuffer.append(line);
                }
                reader.close();
                fileReader.close();
                assetFile.close();
                selData = jsonBuffer.toString();
                functions = new Gson().fromJson(
                        selData, new TypeToken<List<FunctionItem>>() {
                        }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Written with apply under the key it was read from; Gson turns a null list into the
            // text "null", which is not empty and parses back to null on the next read.
            getInstance(context).saveString(isLogin ? useraccount + "selData" : "selData",
                    new Gson().toJson(functions));
        } else {
            functions = new Gson().fromJson(selData,
                    new TypeToken<List<FunctionItem>>() {
                    }.getType());
        }
        return functions;
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    /**
     * apply writes in the background and returns at once; the Sync variants use commit, which
     * blocks until written and whose result is dropped here.
     */
    public void saveBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void saveBooleanSync(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void saveInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void saveString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void saveStringSync(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
