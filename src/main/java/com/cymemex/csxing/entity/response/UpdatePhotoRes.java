/*
 * Binds the reply to a photo upload: the file's full name, a manage id, and two loosely typed
 * values for the file id and path. objectFromData parses a JSON text, takes the member under key
 * as text and builds the object with Gson. If the text is not JSON or key is absent, it prints the
 * trace and returns null.
 */
package com.cymemex.csxing.entity.response;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePhotoRes {

    private String filefullname;
    /**
     * Object, so a numeric id arrives as a Double and a textual one as a String.
     */
    private Object fileid;
    private String filemanageid;
    private Object filepath;

    public static UpdatePhotoRes objectFromData(String str, String key) {

        try {
            JSONObject jsonObject = new JSONObject(str);

            return new Gson().fromJson(jsonObject.getString(key), UpdatePhotoRes.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getFilefullname() {
        return filefullname;
    }

    public Object getFileid() {
        return fileid;
    }

    public String getFilemanageid() {
        return filemanageid;
    }

    public Object getFilepath() {
        return filepath;
    }

    public void setFilefullname(String filefullname) {
        this.filefullname = filefullname;
    }

    public void setFileid(Object fileid) {
        this.fileid = fileid;
    }

    public void setFilemanageid(String filemanageid) {
        this.filemanageid = filemanageid;
    }

    public void setFilepath(Object filepath) {
        this.filepath = filepath;
    }
}
