/*
 * A fragment with a card-number field and a query button that takes a CardQueryPresenter from
 * PresenterManager as its IView. The button currently shows only a fixed toast.
 * receiveMsgPresenter handles presenter messages whose code is "2008". On a response status of "0"
 * it opens BindCardTradeRecordActivity with the total, the typed card number and the record list;
 * otherwise it toasts the response message. In both cases it then dismisses the shared dialog.
 */
package com.dalsavel.tsm.cst.citybus.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.presenter.CardQueryPresenter;
import com.dalsavel.tsm.cst.citybus.frame.IPresenter;
import com.dalsavel.tsm.cst.citybus.frame.IView;
import com.dalsavel.tsm.cst.citybus.frame.PresenterManager;
import com.dalsavel.tsm.cst.citybus.ui.BindCardTradeRecordActivity;
import com.dalsavel.tsm.cst.citybus.utils.DialogUtils;
import com.dalsavel.tsm.cst.citybus.utils.LogUtils;

import java.util.ArrayList;

public class BindCardFragment extends Fragment implements View.OnClickListener,IView{

    private View view = null;
    private Button mBtn_Query;
    private EditText mEdt_BindCardNum;
    private IPresenter mBasePresenter = null;

    private void initView(){
        mBtn_Query = (Button) view.findViewById(R.id.btn_bindquery);
        mEdt_BindCardNum = (EditText) view.findViewById(R.id.edt_bindcardnum);
        mBtn_Query.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_bindquery:
                // No query request is sent from this click; it only shows a short fixed toast.
                Toast.makeText(getActivity(),"此功能正在加紧开发中...",Toast.LENGTH_SHORT).show();
                break;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bindingcardquery,container,false);
        // Passes this fragment as the IView so that the presenter has a view to deliver messages
        // to through receiveMsgPresenter.
        mBasePresenter = PresenterManager.getPresenter(this, CardQueryPresenter.class);
        initView();
        return view;
    }

    @Override
    public void receiveMsgPresenter(Message msg) {
        Bundle bundle = msg.getData();
        //获取当前消息的code，区分是何种消息
        String msg_code = bundle.getString("presenter to ui");
        // A String switch needs a non-null code, so the bundle must carry the "presenter to ui"
        // key. Any code other than "2008" is ignored.
        switch (msg_code){
            case "2008":
                String respStatus = bundle.getString("respStatus");
                String StatusDescription = bundle.getString("respMsg");
                String totalNum = bundle.getString("totalNum");
                ArrayList cardRecordList  = bundle.getParcelableArrayList("cardRecordList");
                LogUtils.log("StatusDescription-"+StatusDescription);
                // respStatus must be non-null. The card number is read from the field when the
                // reply arrives, so an edit made during the query would be the one passed on.
                if(respStatus.equals("0")){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BindCardTradeRecordActivity.class);
                    intent.putExtra("totalNum",totalNum);
                    //将绑定卡号回传
                    intent.putExtra("cardNum",mEdt_BindCardNum.getText().toString());
                    intent.putParcelableArrayListExtra("cardRecordList",cardRecordList);
                    // This log calls size(), so on success the bundle must hold a non-null record
                    // list.
                    LogUtils.log("cardRecordList->"+cardRecordList.size());
                    startActivity(intent);
                }else{
                    //显示提示
                    Toast.makeText(getActivity(),StatusDescription,Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed on both success and failure.
                DialogUtils.dismissDialog();
                break;
            default:
                break;
        }
    }
}
