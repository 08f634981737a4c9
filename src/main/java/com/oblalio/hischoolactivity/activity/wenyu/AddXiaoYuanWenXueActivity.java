/*
 * Lets the user write a titled text, pick one of three numeric types with buttons, and send it to
 * a server either as a submission or as a draft. initWidget sets the layout and the header text
 * from the intent extra "title", then initView binds the inputs and registers this activity as
 * their click listener, and widgetClick routes each click. Both send paths build a LiteratureInfo
 * carrying the stored user id and the school id from UserCenter's login result, then hand it to
 * fabuSuShe, which posts it as JSON and closes the screen once the server answers.
 */
package com.oblalio.hischoolactivity.activity.wenyu;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.base.LiteratureInfo;
import com.oblalio.hischoolactivity.base.UserCenter;
import com.oblalio.hischoolactivity.bean.LoginSchool;
import com.oblalio.hischoolactivity.bean.MemberUser;
import com.oblalio.hischoolactivity.bean.Result;
import com.oblalio.hischoolactivity.utils.GetData;
import com.klr.tools.SharedPreference;
import com.klr.tools.Toasts;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AddXiaoYuanWenXueActivity extends BaseActivity {
	private ImageView back;
	private LinearLayout LinBack;
	private TextView title;
	private String titles;
	
	@Override
	public void initWidget() {
		setContentView(R.layout.activity_add_xiao_yuan_wen_xue);
		titles = getIntent().getStringExtra("title");
		title = (TextView) findViewById(R.id.title);
		title.setText(titles);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		LinBack = (LinearLayout) findViewById(R.id.LinBack);
		LinBack.setOnClickListener(this);
		initView();
	}
	

	private EditText biaoti;
	private Button sanwen, shige, duanxiaoshuo, fabu, caogao;// 散文,诗歌,短小说
	private EditText content;
	// type
	private int type = 1;// 1 短小说 2 散文 3 诗歌

	private void initView() {
		biaoti = (EditText) findViewById(R.id.biaoti);
		sanwen = (Button) findViewById(R.id.sanwen);
		shige = (Button) findViewById(R.id.shige);
		duanxiaoshuo = (Button) findViewById(R.id.duanxiaoshuo);
		fabu = (Button) findViewById(R.id.fabu);
		caogao = (Button) findViewById(R.id.caogao);
		content = (EditText) findViewById(R.id.content);
		sanwen.setOnClickListener(this);
		shige.setOnClickListener(this);
		duanxiaoshuo.setOnClickListener(this);
		fabu.setOnClickListener(this);
		caogao.setOnClickListener(this);

	}

	/**
	 * 单击事件 处理
	 * 
	 * @param v
	 */
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.fabu:
			// Only an exactly empty field blocks publishing, so a title of spaces passes; when
			// both fields are empty the title message is the one shown.
			if(biaoti.getText().toString().equals("")){
				mSVProgressHUD.showInfoWithStatus("请输入标题");
			}else if(content.getText().toString().equals("")){
				mSVProgressHUD.showInfoWithStatus("请输入正文");
			}else{
				// 发布
				SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd");
				LiteratureInfo mLiteratureInfo = new LiteratureInfo();
				// Audited 0 marks a submission; the draft path sends 2 with the same fields, so
				// the two paths differ only in this value and in these empty-field checks.
				mLiteratureInfo.setAudited(0);
				mLiteratureInfo.setType(type);
				mLiteratureInfo.setTitle(biaoti.getText().toString());	
				MemberUser mtMemberUsers = new MemberUser();
				// The user id is read as a string and falls back to "0" when none was stored.
				mtMemberUsers.setId(SharedPreference.get(getApplicationContext(), "userID", "0").toString());
				mLiteratureInfo.setAuthor(mtMemberUsers);
				mLiteratureInfo.setContent(content.getText().toString());
				// The publish time is the device's current date in zero-padded year-month-day
				// form, with no time of day.
				mLiteratureInfo.setPublishTime(dfs.format(new Date())
						.toString());
				LoginSchool schools = new LoginSchool();
				// The school id comes from the login result held by UserCenter, so a login must
				// have completed before this screen sends anything.
				schools.setId(UserCenter.getmLogin().getResult().getSchool()
						.getId());
				mLiteratureInfo.setSchool(schools);
				fabuSuShe(mLiteratureInfo);
			}
			break;
		case R.id.sanwen:
			// 散文
			type = 2;
			// vleraColor first resets all three type buttons to gray, so exactly one keeps the
			// highlight; tapping shige after sanwen changes type from 2 to 3 and moves the
			// highlight to shige.
			vleraColor();
			sanwen.setBackgroundResource(R.mipmap.search1);
			break;
		case R.id.shige:
			// 诗歌
			type = 3;
			vleraColor();
			shige.setBackgroundResource(R.mipmap.search1);
			break;
		case R.id.duanxiaoshuo:
			// 短小
			type = 1;
			vleraColor();
			duanxiaoshuo.setBackgroundResource(R.mipmap.search1);
			break;

		case R.id.caogao:
			// 草稿
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			LiteratureInfo mLiteratureInfos = new LiteratureInfo();
			// The draft path runs no empty-field check, so an empty title or content is sent as
			// is, with audited 2.
			mLiteratureInfos.setAudited(2);
			mLiteratureInfos.setType(type);
			mLiteratureInfos.setTitle(biaoti.getText().toString());
			MemberUser mtMemberUser = new MemberUser();
			mtMemberUser.setId(SharedPreference.get(getApplicationContext(), "userID", "0").toString());
			mLiteratureInfos.setAuthor(mtMemberUser);
			mLiteratureInfos.setContent(content.getText().toString());
			mLiteratureInfos.setPublishTime(df.format(new Date()).toString());
			LoginSchool school = new LoginSchool();
			school.setId(UserCenter.getmLogin().getResult().getSchool().getId());
			mLiteratureInfos.setSchool(school);
			fabuSuShe(mLiteratureInfos);
			break;
		case R.id.back:
		case R.id.LinBack:
			// The back icon and the row around it both close the screen without sending anything.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Puts the gray background on all three type buttons; callers then highlight the one just
	 * chosen.
	 */
	private void vleraColor() {
		sanwen.setBackgroundResource(R.mipmap.grayback);
		shige.setBackgroundResource(R.mipmap.grayback);
		duanxiaoshuo.setBackgroundResource(R.mipmap.grayback);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Serializes the LiteratureInfo with Gson and sends it as the multipart field literatInfo in
	 * an asynchronous xUtils POST; widgetClick returns before any answer arrives.
	 */
	private void fabuSuShe(LiteratureInfo literatureInfo) {
		Gson gson = new Gson();
		String json = gson.toJson(literatureInfo);
		RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/literatArt/literatSave.do");
		params.setMultipart(true);
		params.addBodyParameter("literatInfo", json);

		x.http().post(params,
				new Callback.CommonCallback<String>() {

					@Override
					public void onSuccess(String result) {
						Log.e("========11=========", ""+result);
						// The reply is parsed into Result and its message is shown as a toast; the
						// activity then closes on any successful HTTP answer, whatever the message
						// says.
						Result result1=GetData.getData(Result.class, result);
						Toasts.show(getApplicationContext(), result1.getMessage());
						finish();				}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						// On error or cancel the activity stays open with its inputs intact, so
						// the user can send again.
						Log.e("=========22========",""+ex.getMessage());
						Toast.makeText(x.app(), ex.getMessage(),
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {
						Toast.makeText(x.app(), "cancelled",
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFinished() {

					}
				});
	}
}
