/*
 * Shows a person's contact card from a JSON string passed in the "detailInfo" extra. The "fromto"
 * extra decides the shape. "sh" means a single object describing sampling staff, and any other
 * value means an array whose first object describes detection staff. Optional phone, email,
 * description and image key fields fill the rest. The avatar is loaded with Glide from
 * UrlValues.url_getImage plus the image key. The language engine is then switched to the LCID
 * saved under "LanguagePref".
 */
package cydebex.app.ui.activity;

import dallanor.multilang.java.acroMultiGlobal;
import dallanor.multilang.java.acroMultiLocale;
import dallanor.multilang.java.acroMultiLocaleId;
import dallanor.multilang.java.android.acroMultiEngine_Android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cydebex.app.R;
import cydebex.app.netutil.UrlValues;

public class PersonalDetailsActivity extends Activity {
    private ImageView head_img;
    private ImageButton btn_back;
    private TextView tv_Email,tv_phone,tv_name,tv_Description,tv_title,tv_phoneName;
    /**
     * Set only when the JSON has "imgKey", and appended to the image URL either way.
     */
    private String imgKey;
    private int LCID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_details);
        initView();
        try {
            String info = getIntent().getStringExtra("detailInfo");
            String fromto = getIntent().getStringExtra("fromto");
            // When info is null or empty, parsing is skipped and the views keep their layout
            // defaults.
            if (info!=null&&!info.equals("")){
                JSONObject jsonObject;
                // A missing "fromto" extra throws here. The general catch below handles it,
                // leaving the fields empty.
                if(fromto.equals("sh")){
                    jsonObject = new JSONObject(info);
                    tv_title.setText(acroMultiGlobal.getDisplayValue(getString(R.string.SamplingPersonnel)));
                    tv_name.setText(jsonObject.getString("SamplingHumanName"));
                } else{
                    jsonObject = new JSONArray(info).getJSONObject(0);
                    tv_title.setText(acroMultiGlobal.getDisplayValue(getString(R.string.DetectionHuman)));
                    tv_name.setText(jsonObject.getString("DetectionHumanName"));
                }
                // Each optional key fills its view only when present, so absent keys leave the
                // layout text as it is.
                if(jsonObject.has("MobilePhone")){
                    String phoneNum = jsonObject.getString("MobilePhone");
                    //格式化手机号码  在第4位和第8位前加-
                    char[] chars = phoneNum.toCharArray();
                    StringBuffer sb = new StringBuffer();
                    // Example: "13812345678" gets a dash before index 3 and index 7, giving
                    // "138-1234-5678". Numbers shorter than 4 characters get no dash.
                    for (int i = 0; i < chars.length; i++) {
                        if (i==3 || i ==7){
                            sb.append("-");
                        }
                        sb.append(chars[i]);
                    }
                    tv_phone.setText(sb.toString());
                }
                if(jsonObject.has("Email")){
                    tv_Email.setText(jsonObject.getString("Email"));
                }
                if(jsonObject.has("imgKey")){
                    imgKey=jsonObject.getString("imgKey");
                }
                if(jsonObject.has("Description")){
                    tv_Description.setText(jsonObject.getString("Description"));
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Crops the avatar to a circle, and shows the userface drawable while loading and when
        // loading fails.
        RequestOptions options = new RequestOptions();
        options.circleCrop();//设置图片形状为圆形
        options.placeholder(R.drawable.userface);//设置占位图
        options.error(R.drawable.userface);//加载失败显示图片
        RequestBuilder<Drawable> builder = Glide.with(this).load(UrlValues.url_getImage+imgKey);
        Log.i("log", "likang"+" ----> path = "+UrlValues.url_getImage+imgKey);
        builder.apply(options);
        builder.into(head_img);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initLanguage();
    }

    private void initView() {
        head_img = (ImageView) findViewById(R.id.head_img);//头像
        btn_back = (ImageButton) findViewById(R.id.btn_back);//返回
        tv_Email = (TextView) findViewById(R.id.tv_Email);//邮箱
        tv_phone = (TextView) findViewById(R.id.tv_phone);//联系方式
        tv_name = (TextView) findViewById(R.id.tv_name);//姓名
        tv_Description = (TextView) findViewById(R.id.tv_Description);//描述
        tv_title = (TextView) findViewById(R.id.tv_title);//抬头
        tv_phoneName = (TextView) findViewById(R.id.tv_phoneName);
        try {
            tv_phoneName.setText(acroMultiGlobal.getDisplayValue(getString(R.string.phone))+" :");
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void initLanguage() {

        //获取保存的标识的值
        SharedPreferences LangPref = getSharedPreferences("LanguagePref", Context.MODE_PRIVATE);
        // Falls back to the ENGLISH_US LCID when no language has been stored yet.
        LCID = LangPref.getInt("LCID", acroMultiLocale.getLCID(acroMultiLocaleId.ENGLISH_US));

        try {
            acroMultiEngine_Android.switchLanguage(LCID);//切换到当前语言
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
