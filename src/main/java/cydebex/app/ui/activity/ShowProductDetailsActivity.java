/*
 * Shows the details of one inspected product. onCreate reads a comma-separated id from the
 * launching intent, and getData sends the id's second part to the server. The product JSON in the
 * reply goes to a main-thread handler, which fills the text fields, picks the pass/fail badge and
 * loads the picture with Glide. The handler also stores the department website, the sampling
 * person object, the detection person array and the check record array in fields. The click
 * handler reads those fields to open a browser, a person detail screen or the check-items dialog,
 * and they are still null if the user taps before the reply has been rendered.
 */
package cydebex.app.ui.activity;

import dallanor.multilang.java.acroMultiGlobal;
import dallanor.multilang.java.acroMultiLocale;
import dallanor.multilang.java.acroMultiLocaleId;
import dallanor.multilang.java.android.acroMultiEngine_Android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.HashMap;
import java.util.Map;

import net.okhttp.OkHttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cydebex.app.R;
import cydebex.app.netutil.HttpHelper;
import cydebex.app.netutil.UrlValues;
import cydebex.app.ui.widget.ProgressDialog;
import cydebex.app.ui.widget.ShowProductDetailsDialog;

/**
 * 查看产品详情界面
 * */
public class ShowProductDetailsActivity extends Activity implements View.OnClickListener{
	//产品名
	private TextView tv_productName;
	//检测单位名称
	private TextView tv_detectionDepartmentName;
	//合格
	private TextView tv_qualified;
	//抽样日期
	private TextView tv_editTime;
	//样品来源
	private TextView tv_sampleSource;
	//抽样地点
	private TextView tv_sp;
	//检项
	private TextView tv_detail;
	//抽样人
	private TextView tv_sh;
	//网站外链按钮
	private TextView link_btn;
	//抽样人详注情
	private TextView sh_btn;
	//样品名称
	private TextView tv_pinming;
	//检测单位
	private TextView tv_jcdw;
	//抽样地点
	private TextView tv_qydd;
	//抽样时间
	private TextView tv_qysj;
	//样品来源
	private TextView tv_yply;
	//抽样人员
	private TextView tv_qyry;
	//检验人员
	private TextView tv_jyry;
	//检验人详注情
	private TextView dh_btn;
	//返回按钮
	private ImageButton btn_back;
	//检测者
	private TextView tv_dh;
	private ImageView productIamge;
	//存放产品数据
	private String[]paramsId;
	/**
	 * Language id read from preferences in initLanguage and passed to the language engine.
	 */
	private int LCID;
	//网站
	private String webSite;
	/**
	 * The product's check record array, shown in the dialog opened from tv_detail.
	 */
	private JSONArray details;
	/**
	 * Detection department object from the last reply; null when the reply has none.
	 */
	JSONObject dd=null;
	//抽样人数据
	private JSONObject jsonObject_sh;
	//检测人数据
	private JSONArray jsonArray_dh;
	/**
	 * Built with the no-argument constructor while the activity is being constructed, so it is
	 * bound to that thread's looper (the main thread) and handleMessage runs there, where views
	 * may be touched. arg1 selects the case: 1 carries the product JSONObject in obj, and 2 means
	 * the request returned no data.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.arg1){
			case 1:
				try {
					JSONObject productsDeatils= (JSONObject) msg.obj;
					String productName=productsDeatils.optString("name");
					//检测单位数据，可能为null或“”
					try {
						// If the reply has no department object, dd is null and the next call
						// throws. The catch lets the rest of the rendering go on and leaves
						// webSite unchanged (null on first load), so the link button then shows
						// its not-found toast.
						dd=productsDeatils.optJSONObject("detectionDepartmentList");
						webSite = dd.optString("WebSite");
					} catch (Exception e) {
						e.printStackTrace();
					}
					String qualified=productsDeatils.optString("qualified");
					String sampleTime=productsDeatils.optString("sampleTime");
					String sampleSite=productsDeatils.optString("sampleSite");
					String samplingHumanName=productsDeatils.optString("samplingHumanName");
					//抽样人信息列表
					try {
						jsonObject_sh = productsDeatils.optJSONObject("samplingHumanList");
					} catch (Exception e) {
						e.printStackTrace();
					}
					String sampleSource=productsDeatils.optString("sampleSource");
					String imgKey = productsDeatils.optString("imgKey");
					//检测人信息
					// Kept as a whole array for the detail screen. Only the first entry's name is
					// shown here.
					jsonArray_dh = productsDeatils.optJSONArray("dh");
					// Example: dh = [{"DetectionHumanName":"A"},{...}] shows A; a missing or empty
					// array gives an empty string.
					String detectionHuman=jsonArray_dh==null||jsonArray_dh.length()==0?"":jsonArray_dh.optJSONObject(0).optString("DetectionHumanName");
					details = productsDeatils.optJSONArray("record");
					
					tv_productName.setText(productName);
					// optString returns "" for a missing key and the text "null" for a JSON null,
					// so both show as blank; the fields below use the same test.
					tv_detectionDepartmentName.setText(productsDeatils.optString("detectionDepartmentName").equals("")
							||productsDeatils.optString("detectionDepartmentName").equals("null")
							?"":productsDeatils.optString("detectionDepartmentName"));
					// Only the exact text "0" selects the failed badge; "1", a missing key ("") or
					// any other value shows the passed badge.
					tv_qualified.setBackgroundResource(qualified.equals("0")?R.drawable.no_qualified:R.drawable.qualified);
					tv_editTime.setText(sampleTime.equals("")||sampleTime.equals("null")?"":sampleTime);
					tv_sampleSource.setText(sampleSource.equals("")||sampleSource.equals("null")?"":sampleSource);
					tv_dh.setText(detectionHuman.equals("")||detectionHuman.equals("null")?"":detectionHuman);
					tv_sp.setText(sampleSite.equals("")||sampleSite.equals("null")?"":sampleSite);
					tv_sh.setText(samplingHumanName.equals("")||samplingHumanName.equals("null")?"":samplingHumanName);
					//设置图片,构建RequestOptions信息
					final RequestOptions options=new RequestOptions();
					// DiskCacheStrategy.NONE fetches the picture from the network again on every
					// visit; the default image covers both loading and failure.
					options.centerCrop()
							.placeholder(R.drawable.default_vegetable_image)
							.error(R.drawable.default_vegetable_image)
							.priority(Priority.HIGH)
							.diskCacheStrategy(DiskCacheStrategy.NONE);
					//请求图片
					RequestBuilder<Drawable> requestBuilder = Glide.with(ShowProductDetailsActivity.this)
							.load(Uri.parse(UrlValues.url_getImage+imgKey));
					//设置监听
					requestBuilder.listener(new RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
							// Returning false lets Glide go on and show the error drawable itself.
							return false;
						}
						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							// Stores the loaded image as the placeholder on the shared options
							// object; returning false still lets Glide put the resource into the
							// target.
							options.placeholder(resource);
							return false;
						}
					});
					//应用上面配置的加载选项
					requestBuilder.apply(options);
					//指定最终ImageView
					requestBuilder.into(productIamge);
				} catch (Exception e) {
					// A failure here leaves the remaining fields as they were; the progress dialog
					// was already dismissed in onSusscess.
					e.printStackTrace();
				}
				break;
			case 2:
				// Reached only when onSusscess got null data: the dialog is dismissed again and
				// the screen closes.
				ProgressDialog.dismissDialog();
				Toast.makeText(ShowProductDetailsActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
				ShowProductDetailsActivity.this.finish();
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showproductdetails);
		initView();
		//设置“检项”下划线
		tv_detail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		//抗锯齿
		tv_detail.getPaint().setAntiAlias(true);
		
		String productid=getIntent().getStringExtra("data");
		Log.d("log", "" + productid);
		// Without data (as EventModule.openOriginActivity opens it) the screen stays empty and
		// sends no request.
		if(productid!=null){
			// The extra must hold at least two comma-separated parts, and getData sends only the
			// second: "12,345" sends DDSampleGroupOID 345.
			paramsId=productid.split(",");
			getData();
		}
		//多语言
		initLanguage();
	}
	/**
	 * Looks up the views, fills the fixed labels with text for the current language followed by "
	 * :", and registers this activity as the click listener for the back button and the four
	 * tappable views.
	 */
	private void initView() {
		//产品名
		tv_productName=(TextView) this.findViewById(R.id.name);
		//检测单位名称
		tv_detectionDepartmentName = (TextView) this.findViewById(R.id.detectionDepartmentName);
		//合格
		tv_qualified = (TextView) this.findViewById(R.id.qualified); 
		//抽样日期
		tv_editTime = (TextView) this.findViewById(R.id.editTime);
		//样品来源
		tv_sampleSource = (TextView) this.findViewById(R.id.sampleSource);
		//检测者
		tv_dh = (TextView) this.findViewById(R.id.dh);
		//检项
		tv_detail = (TextView) this.findViewById(R.id.tv_detail);
		
		tv_sp = (TextView) this.findViewById(R.id.tv_sp);
		//抽样人
		tv_sh = (TextView) this.findViewById(R.id.tv_sh);
		//网站外链按钮
		link_btn = (TextView) this.findViewById(R.id.link_btn);
		//抽样人详注情
		sh_btn = (TextView) this.findViewById(R.id.sh_btn);
		
		dh_btn = (TextView) this.findViewById(R.id.dh_btn);
		//返回按钮
		btn_back = (ImageButton) this.findViewById(R.id.btn_back);
		//binding控件
		tv_pinming = (TextView) this.findViewById(R.id.pinming);
		tv_jcdw = (TextView) this.findViewById(R.id.jcdw);
		tv_qydd = (TextView) this.findViewById(R.id.qydd);
		tv_qysj = (TextView) this.findViewById(R.id.qysj);
		tv_yply = (TextView) this.findViewById(R.id.yply);
		tv_qyry = (TextView) this.findViewById(R.id.qyry);
		tv_jyry = (TextView) this.findViewById(R.id.jyry);
		//赋值--产品显见语言
		try {
			// Each label's resource string goes through acroMultiGlobal.getDisplayValue; if one
			// call throws, every label after it keeps its layout text.
			tv_pinming.setText(acroMultiGlobal.getDisplayValue(getString(R.string.productName))+" :");
			tv_jcdw.setText(acroMultiGlobal.getDisplayValue(getString(R.string.DetectionDepartment))+" :");
			tv_qydd.setText(acroMultiGlobal.getDisplayValue(getString(R.string.SamplingLocations))+" :");
			tv_qysj.setText(acroMultiGlobal.getDisplayValue(getString(R.string.SamplingTime))+" :");
			tv_yply.setText(acroMultiGlobal.getDisplayValue(getString(R.string.SampleResource))+" :");
			tv_qyry.setText(acroMultiGlobal.getDisplayValue(getString(R.string.SamplingPersonnel))+" :");
			tv_jyry.setText(acroMultiGlobal.getDisplayValue(getString(R.string.DetectionHuman))+" :");
		} catch (Exception e) {
			e.printStackTrace();
		}
		//设置监听
		btn_back.setOnClickListener(this);
		tv_detail.setOnClickListener(this);
		link_btn.setOnClickListener(this);
		sh_btn.setOnClickListener(this);
		dh_btn.setOnClickListener(this);
		productIamge = (ImageView) this.findViewById(R.id.productIamge);
	}
	
	
	/**
	 * 多语言切换
	 */
	private void initLanguage() {
		// Reads the saved language id from private preferences and uses the US English LCID when
		// none is stored; a failed switch is only logged.
		SharedPreferences LangPref = getSharedPreferences("LanguagePref", MODE_PRIVATE);
		//默认英文
		LCID = LangPref.getInt("LCID", acroMultiLocale.getLCID(acroMultiLocaleId.ENGLISH_US));

		try {
			acroMultiEngine_Android.switchLanguage(LCID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 获取产品详情数据
	 */
	private void getData(){
		// Both callbacks below dismiss this dialog.
		ProgressDialog.getInstatce(ShowProductDetailsActivity.this, "正在加载中...").showDialog();
		Map<String , String>params = new HashMap<String, String>();
		params.put("DDSampleGroupOID", paramsId[1]);
		HttpHelper.getInstance().getQrcodeData(params, new OkHttpUtils.HttpCallBack(){
			// 网络请求出错后回调
			@Override
			public void onError(String msg) {
				// On error only the dialog is closed; the screen stays open with empty fields and
				// shows no message.
				super.onError(msg);
				ProgressDialog.dismissDialog();
			}

			// 网络请求成功后回调
			@Override
			public void onSusscess(Object data) {
				ProgressDialog.dismissDialog();
				if(data!=null){
					try {
						JSONObject jsonObject = new JSONObject(data.toString());
						// State 0 means the server refused the request: its msg is logged and
						// nothing is rendered. Any other state parses the JSON text in the data
						// field and posts it with arg1 1. A missing key throws JSONException,
						// which is only printed.
						int state = jsonObject.getInt("state");
						if(state==0){
							Log.e("login", jsonObject.getString("msg"));
						}else{
							String str = jsonObject.getString("data");
							JSONObject productsDeatils = new JSONObject(str);
							// Rendering is handed to the handler instead of done here, so view
							// updates run on the handler's thread.
							Message msg = handler.obtainMessage();
							msg.obj=productsDeatils;
							msg.arg1=1;
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else {
					// Null data goes to case 2, which shows a toast and finishes the activity.
					Message msg = handler.obtainMessage();
					msg.arg1=2;
					handler.sendMessage(msg);
				}
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
			//检项
		case R.id.tv_detail:
			// details is still null if no reply has been rendered yet; it is passed to the dialog
			// as it is.
			ShowProductDetailsDialog.Builder builder =
			new ShowProductDetailsDialog.Builder(ShowProductDetailsActivity.this);
			try {
				builder.setTitle(acroMultiGlobal.getDisplayValue(ShowProductDetailsActivity.this.getString(R.string.detailCheckData)));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			builder.setDismissIamge(R.drawable.dialog_dismiss);
			builder.setDatas(details);
			builder.builder().show();
			break;
			//网站外链按钮
		case R.id.link_btn:
			try {
				// With no website a toast is shown. If no installed app can open the URI,
				// startActivity throws and the catch shows the same toast.
				if(webSite!=null&&!webSite.equals("")){
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(webSite));
					startActivity(intent);
				}else{
					Toast.makeText(ShowProductDetailsActivity.this, acroMultiGlobal.getDisplayValue(ShowProductDetailsActivity.this.getString(R.string.CanNotFindWebsite)), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				try {
					Toast.makeText(ShowProductDetailsActivity.this, acroMultiGlobal.getDisplayValue(ShowProductDetailsActivity.this.getString(R.string.CanNotFindWebsite)), Toast.LENGTH_LONG).show();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
			break;
			//抽样人详情
		case R.id.sh_btn:
			// Sends the sampling person object as JSON text with fromto "sh"; the detection case
			// below sends the whole array with fromto "dh".
			if(jsonObject_sh!=null){
				Intent intent = new Intent(ShowProductDetailsActivity.this, PersonalDetailsActivity.class);
				intent.putExtra("detailInfo", jsonObject_sh.toString());
				intent.putExtra("fromto","sh");
				startActivity(intent);
			}else{
				try {
					Toast.makeText(ShowProductDetailsActivity.this,  acroMultiGlobal.getDisplayValue(ShowProductDetailsActivity.this.getString(R.string.NoSamplingPersonnelData)), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
			//检测人详细
		case R.id.dh_btn:
			// An empty array is still non-null, so it opens the detail screen instead of the
			// no-data toast.
			if(jsonArray_dh!=null){
				Intent intent = new Intent(ShowProductDetailsActivity.this, PersonalDetailsActivity.class);
				intent.putExtra("detailInfo", jsonArray_dh.toString());
				intent.putExtra("fromto","dh");
				startActivity(intent);
			}else{
				try {
					Toast.makeText(ShowProductDetailsActivity.this,  acroMultiGlobal.getDisplayValue(ShowProductDetailsActivity.this.getString(R.string.NoDetectionPersonnelData)), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}
}
