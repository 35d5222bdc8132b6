/*
 * Lets the user type a serial number into a grid input and hands it to the application object. An
 * empty entry shows a toast and keeps the screen open.
 */
package cydebex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.jungly.gridpasswordview.GridPasswordView;

import cydebex.app.R;
import cydebex.app.application.MyApplication;

import widget.TitleLayout;

public class InputNumActivity extends Activity {
    private GridPasswordView gridPasswordView;
    private Button btn_confirm;
    private TitleLayout title_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_num);
        initView();
        // Starts empty, and the typed characters are shown in plain text rather than masked.
        gridPasswordView.clearPassword();
        gridPasswordView.setPasswordVisibility(true);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gridPasswordView.getPassWord().equals("")){
                    Intent intent = new Intent();
                    intent.putExtra("result", gridPasswordView.getPassWord());
                    // The value goes straight to MyApplication.mInstance with request and result
                    // codes of 0, not back through setResult, and then this screen closes.
                    MyApplication.mInstance.onActivityResult(0, 0, intent);
                    finish();
                }else {
                    Toast.makeText(InputNumActivity.this, getBaseContext().getString(R.string.PleaseEnter), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void initView() {
        gridPasswordView = (GridPasswordView) findViewById(R.id.gridPasswordView);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        title_layout = (TitleLayout) findViewById(R.id.title_layout);
        title_layout.setTitle(getBaseContext().getString(R.string.SerialNumber));
        // Only the back action does anything. The other title callbacks are left empty.
        title_layout.setOnTitleClick(new TitleLayout.OnTitleClickListener() {

            @Override
            public void onClickRightTextView() {

            }

            @Override
            public void onClickRightBtn() {

            }

            @Override
            public void onClickBack() {
                finish();
            }

            @Override
            public void onClickClose() {

            }
        });
    }
}
