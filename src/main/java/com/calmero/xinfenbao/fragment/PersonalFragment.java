/*
 * Personal-info screen that shows the stored real name and phone number. Taps on its rows open the
 * password-change, ID-card input or about screens, or ask to confirm logout. The stored values are
 * read in onViewCreated before initViews writes them into the TextViews. The fragment itself is
 * the single click listener for every row and dispatches on view ID. Confirming logout opens the
 * login screen, finishes the host activity, clears stored preferences and calls the application's
 * exit.
 */
package com.calmero.xinfenbao.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.activity.InputIDcard;
import com.calmero.xinfenbao.activity.LoginActivity;
import com.calmero.xinfenbao.activity.ModifyPasswordActivity;
import com.calmero.xinfenbao.activity.PersonalAboutActivity;
import com.calmero.xinfenbao.app.MyApplication;
import com.calmero.xinfenbao.app.SysApplication;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.utils.SharedPreferencesUtil;

public class PersonalFragment extends BaseFragment implements View.OnClickListener{

    protected static final String TAG = "PersonalFragment";
    
    /**
     * Clickable rows; each one is registered with this fragment as its OnClickListener in
     * setListener.
     */
    private RelativeLayout mUpdatePassword, mAbout, mHelp, mExit, mFindDealPwd;
    private AlertDialog mAlertDialog;
    private ImageView mUserImage;
    private TextView userName;
    
    private ServerConnector mConnector ;

    private TextView mTitleText;

    private TextView mUser_phone;
    
    /**
     * Phone number read from the preference key "user", falling back to "" when absent.
     */
    private String userPhone;
    private String relaname;

    
    private Activity mActivity;
    
    /**
     * Reused for every navigation; it holds the most recently started intent.
     */
    private Intent mIntent;
   
    
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One connector per fragment instance.
        mConnector = new ServerConnector();
        getActivity().getIntent();

     }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against a
        // container.
        View  view = inflater.inflate(R.layout.fragment_personal, null, false);
    
        return view;
    }
    
    
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
         // Must run before initViews, which copies these values into the TextViews.
         relaname = SharedPreferencesUtil.getString(mActivity, "realName", "");
         userPhone = SharedPreferencesUtil.getString(mActivity, "user", "");
        initViews(view);
        setListener();
    }
    
    private void initViews(View view) {
    	userName = (TextView) view.findViewById(R.id.user_name);
        if (relaname != null || relaname.equals("")) {
            userName.setText(relaname);
        }
        mUpdatePassword = (RelativeLayout) view.findViewById(R.id.personal_update_pwd);
        mFindDealPwd = (RelativeLayout) view.findViewById(R.id.personal_find_pwd);
        mAbout = (RelativeLayout) view.findViewById(R.id.personal_about);
        mHelp = (RelativeLayout) view.findViewById(R.id.personal_help);

        mExit = (RelativeLayout) view.findViewById(R.id.personal_exit);

        mTitleText = (TextView) view.findViewById(R.id.title_tv);
        mTitleText.setText(R.string.pserson_info);
        
        // Displays the phone number saved under "user".
        mUser_phone =(TextView) view.findViewById(R.id.phone_number);
        mUser_phone.setText(userPhone);
    }
    
    public void setListener() {
        mUpdatePassword.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mHelp.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mFindDealPwd.setOnClickListener(this);
    }
    
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches by view ID. personal_help has no case and falls to default, so tapping it
        // does nothing.
        switch (v.getId()) {
        case R.id.personal_update_pwd:
            mIntent = new Intent( getActivity(), ModifyPasswordActivity.class);
            startActivity(mIntent);
            break;
        case R.id.personal_find_pwd:
            mIntent = new Intent( getActivity(), InputIDcard.class);
            startActivity(mIntent);
            break;
        
        case R.id.personal_about:
            mIntent = new Intent(getActivity(), PersonalAboutActivity.class);
            startActivity(mIntent);
            break;  
        // Logging out first asks for confirmation in a dialog.
        case R.id.personal_exit:
            showDialog();
             
            break;
        default:
            break;
        }
    }
    
    private void showDialog() {
        // Builds a new dialog on each call, with the Holo light theme and a custom layout. Tapping
        // outside the dialog dismisses it.
        mAlertDialog = new AlertDialog.Builder(mActivity,AlertDialog.THEME_HOLO_LIGHT).create();
        View textEntryView = View.inflate(mActivity, R.layout.dialog_personal_order, null);
        mAlertDialog.setView(textEntryView);
        mAlertDialog.setCanceledOnTouchOutside(true);
        TextView title = (TextView) textEntryView.findViewById(R.id.dialog_title_tv);
        title.setText(R.string.exit_dialog);
        Button confirm = (Button) textEntryView.findViewById(R.id.btn_confirm);
        Button cancle = (Button) textEntryView.findViewById(R.id.btn_cancle);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 确认后清除登陆状态
                // Starts the login screen and finishes the host activity, then clears all stored
                // preferences (user ID, name, phone). After that it calls SysApplication's exit
                // and finally dismisses the dialog.
                mIntent = new Intent(getActivity(), LoginActivity.class);
                startActivity(mIntent);
                getActivity().finish();
                SharedPreferencesUtil.clearData(getActivity());
                SysApplication.getInstance().exit();
                mAlertDialog.dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 取消
                // Cancel only closes the dialog and leaves the login state as it is.
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog.show();
    }
    
    public void onDestroy() {
        super.onDestroy();
    }
    
    public void onStop() {
        super.onStop();
        // Cancels requests in the shared queue tagged "PersonalFragmentpost" when the fragment
        // stops.
        MyApplication.getHttpQueue().cancelAll("PersonalFragmentpost");
    }

    @Override
    public String getFragmentName() {
        // Reports TAG as this fragment's name.
        return TAG;
    }
  
    
}
