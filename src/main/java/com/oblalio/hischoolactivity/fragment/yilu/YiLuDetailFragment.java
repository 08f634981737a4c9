/*
 * Shows the detail page of one journey post as a ListView whose header carries the journey fields
 * and an image carousel, and whose rows are the post's comments. onCreateView reads messageId and
 * columnId from the arguments and starts four independent xUtils requests: comments, journey
 * details, carousel ads and collection status. Each callback fills its own part of the screen, in
 * whatever order the responses arrive. The journey response is kept in mJourney, and the name and
 * sign-up clicks skip their work until it is set. Signing up chains a check request, an increase
 * request and a chat message to the poster, while the flag changeShouCang is shared by the
 * collection check, the collection add and the collection click guard.
 */
package com.oblalio.hischoolactivity.fragment.yilu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;
import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.activity.ChatActivityMy;
import com.oblalio.hischoolactivity.activity.JUBaoActivity;
import com.oblalio.hischoolactivity.adapter.MeiTuDetailAdapter;
import com.oblalio.hischoolactivity.base.BaseFragment;
import com.oblalio.hischoolactivity.base.UserCenter;
import com.oblalio.hischoolactivity.bean.BaoLiaoDetailMessage;
import com.oblalio.hischoolactivity.bean.Colume;
import com.oblalio.hischoolactivity.bean.ColumnInfo;
import com.oblalio.hischoolactivity.bean.CommentInfo;
import com.oblalio.hischoolactivity.bean.ImageViewURL;
import com.oblalio.hischoolactivity.bean.JourneyResultDetail;
import com.oblalio.hischoolactivity.bean.MemberUser;
import com.oblalio.hischoolactivity.bean.Result;
import com.oblalio.hischoolactivity.utils.GetData;
import com.oblalio.hischoolactivity.utils.Tools;
import com.oblalio.hischoolactivity.utils.ViewFactory;
import com.oblalio.hischoolactivity.view.cycleViewPager.CycleViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Fragment acting as its own click listener for the header's name and sign-up views and for the
 * bottom bar's post, collection, share and report views.
 */
public class YiLuDetailFragment extends BaseFragment implements
		View.OnClickListener {

	private Button baoming;
	private View view;
	private ListView list;
	private ImageView collections;
	private View headView;
	private LinearLayout collection;
	private ImageView share, report;
	private TextView push;
	private TextView time, gongju, content, from, name, school, times, num;
	private EditText pinglunContent;

	private CycleViewPager cycleViewPager;
	/**
	 * Carousel pages rebuilt by initialize, holding the image list with its last image in front
	 * and its first image at the end, so it always has two more entries than there are images.
	 */
	private List<View> views = new ArrayList<View>();
	/**
	 * Both ids come from the fragment arguments and are reused as request parameters by every
	 * request the fragment makes.
	 */
	private String messageId;
	private String columnId;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The root layout supplies the list and the bottom bar, while headView is inflated without
		// a parent so it can be handed to addHeaderView as a detached view.
		view = inflater.inflate(R.layout.fragment_listview_call, container,
				false);
		headView = inflater.inflate(R.layout.fragment_yilu_detail, null);
		// The fragment must be created with an arguments Bundle carrying messageId and columnId.
		messageId = getArguments().getString("messageId");
		Log.e("=__+++_+++=========" , messageId);
		columnId = getArguments().getString("columnId");
		list = (ListView) view.findViewById(R.id.list);
		// The header is added before getLists can call setAdapter, an order that older ListView
		// versions require.
		list.addHeaderView(headView, null, true);
		collections = (ImageView) view.findViewById(R.id.collections);
		pinglunContent = (EditText) view.findViewById(R.id.contents);
		push = (TextView) view.findViewById(R.id.push);

		collection = (LinearLayout) view.findViewById(R.id.collection);
		share = (ImageView) view.findViewById(R.id.share);
		report = (ImageView) view.findViewById(R.id.report);
		push.setOnClickListener(this);
		collection.setOnClickListener(this);
		share.setOnClickListener(this);
		report.setOnClickListener(this);
		// The header widgets must be bound before any response arrives, because getList's callback
		// writes straight into them.
		initHeadView(headView);
		// The four requests below run concurrently, and none of them depends on another having
		// finished.
		getLists(messageId,columnId);
		getList(messageId);
		image();
		panduanExist(messageId);
		return view;
	}

	/**
	 * Only baoming and name get listeners here; the remaining header views are filled later by
	 * getList.
	 */
	private void initHeadView(View view) {
		baoming = (Button) view.findViewById(R.id.baoming);
		time = (TextView) view.findViewById(R.id.time);
		gongju = (TextView) view.findViewById(R.id.gongju);
		content = (TextView) view.findViewById(R.id.content);
		from = (TextView) view.findViewById(R.id.from);
		name = (TextView) view.findViewById(R.id.name);
		school = (TextView) view.findViewById(R.id.school);
		times = (TextView) view.findViewById(R.id.times);
		num = (TextView) view.findViewById(R.id.num);
		baoming.setOnClickListener(this);
		name.setOnClickListener(this);

	}

	/**
	 * Loads the comments for this message and column, building a fresh MeiTuDetailAdapter on each
	 * success, so calling it again after a new comment replaces the whole list instead of
	 * appending to it.
	 */
	private void getLists(String messageId,String columnId) {
		RequestParams params = new RequestParams(
				"https://203.0.113.10/oblaLio/api/comment/list.do");
		params.addBodyParameter("messageId", messageId);
		params.addBodyParameter("columnId", columnId);
		x.http().get(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Log.e("=================", "" + result);
				// imageOptions is not declared in this class, so it is inherited from
				// BaseFragment.
				BaoLiaoDetailMessage mBaoLiaoDetailMessage = GetData.getData(
						BaoLiaoDetailMessage.class, result);
				MeiTuDetailAdapter adapter = new MeiTuDetailAdapter(
						getActivity(), mBaoLiaoDetailMessage.getResult(),
						imageOptions);
				list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// x.app() is the application context, so the toast does not depend on the fragment
				// still being attached.
				Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG)
						.show();

			}

			@Override
			public void onCancelled(CancelledException cex) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Null until getList succeeds, and the click handlers check it before reading poster data.
	 */
	JourneyResultDetail mJourney;

	/**
	 * Fetches the journey whose id is messageId and copies its fields into the header TextViews.
	 */
	private void getList(String id) {
		RequestParams params = new RequestParams(
				"https://203.0.113.10/oblaLio/api/journey/get.do");
		params.addBodyParameter("id", id);
		x.http().get(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Log.e("=================", "" + result);
				mJourney = GetData.getData(JourneyResultDetail.class, result);
				time.setText(mJourney.getResult().getTime());
				gongju.setText(mJourney.getResult().getTransport());
				content.setText(mJourney.getResult().getIntroduction());
				// Joins origin and destination with an arrow, so a trip from A to B shows as
				// "A->B".
				from.setText(mJourney.getResult().getFrom() + "->"
						+ mJourney.getResult().getTo());
				name.setText(mJourney.getResult().getPoster().getUsername());
				school.setText(mJourney.getResult().getPoster().getSchool()
						.getName());
				times.setText(mJourney.getResult().getPostTime());
				// BaoMing later reads this text back as an integer and increments it.
				num.setText(mJourney.getResult().getJoin());

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG)
						.show();

			}

			@Override
			public void onCancelled(CancelledException cex) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Carousel click listener; when the pager cycles, the reported position counts the extra
	 * leading page, so subtracting one maps a click on the first real image from 1 back to 0.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

		@Override
		public void onImageClick(ImageViewURL info, int postion, View imageView) {
			if (cycleViewPager.isCycle()) {
				postion = postion - 1;
			}

		}

	};

	/**
	 * Loads the carousel ads for the fixed column "20" and turns each advertisement's image and
	 * title into an ImageViewURL before handing the list to initialize.
	 */
	private void image() {
		RequestParams params = new RequestParams(
				"https://203.0.113.10/oblaLio/api/adColumn/list.do");
		params.addBodyParameter("columnId", "20");
		x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("=================", "" + result);
                Colume mColume = GetData.getData(Colume.class, result);

                List<ImageViewURL> mImageList = new ArrayList<>();
                for (int i = 0; i < mColume.getResult().size(); i++) {
                    ImageViewURL m = new ImageViewURL();
                    m.setUrl(mColume.getResult().get(i).getAdVertisement().getImages());
                    m.setText(mColume.getResult().get(i).getAdVertisement().getTitle());
                    mImageList.add(m);
                }
                initialize(mImageList);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("=================", "" + ex.getMessage());
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG)
                        .show();

            }

            @Override
            public void onCancelled(CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
	}

	/**
	 * Configures the CycleViewPager child fragment found through the child fragment manager, doing
	 * nothing else when the list is empty.
	 */
	private void initialize(List<ImageViewURL> mList) {
		cycleViewPager = (CycleViewPager) getChildFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);
		if (mList.isEmpty()) {
			return;
		}
		// Clearing first keeps a repeated call from stacking pages on top of the previous set.
		views.clear();

		// 将最后一个ImageView添加进来
		String URL = mList.get(mList.size() - 1).getUrl();
		String type = mList.get(mList.size() - 1).getType();
		// For images A, B and C the pages end up as C, A, B, C, A, which lets the wheel wrap from
		// the last image to the first without a visible jump.
		views.add(ViewFactory.getImageView(getActivity(), URL, "", type));

		for (int i = 0; i < mList.size(); i++)
			views.add(ViewFactory.getImageView(getActivity(), mList.get(i)
					.getUrl(), "", mList.get(i).getType()));
		// 将第一个ImageView添加进来
		views.add(ViewFactory.getImageView(getActivity(), mList.get(0).getUrl(),
				"", mList.get(0).getType()));

		// setData receives both the padded views and the unpadded list, so the listener's
		// positions relate to the padded order.
		cycleViewPager.setData(views, mList, mAdCycleViewListener);
		// Turns on automatic wheeling, paced by the setTime call that follows.
		cycleViewPager.setWheel(true);

		// 设置轮播时间
		cycleViewPager.setTime(2000);
	}

	/**
	 * Asks the server whether the logged-in user has already signed up for this message, which
	 * needs UserCenter to hold a login result; only a "false" answer goes on to BaoMing, and
	 * network errors and cancellation are silently ignored.
	 */
	private void panduanBaoMing(String columnId, String messageId) {
		RequestParams params = new RequestParams(
				"https://203.0.113.10/oblaLio/api/infoItems/checkExist.do");
		params.addBodyParameter("columnId", columnId);
		params.addBodyParameter("memberUserId", UserCenter.getmLogin()
				.getResult().getId());
		params.addBodyParameter("messageId", messageId);
		params.addBodyParameter("type", "1");
		params.addBodyParameter("clickType", "5");
		x.http().get(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Log.e("===是否报名==", "" + result);
				Result result1 = GetData.getData(Result.class, result);
				// Comparing toString() accepts the result whether it was parsed as a Boolean or as
				// a String; any other value is treated as already signed up.
				if (result1.getResult().toString().equals("false")) {
					BaoMing();
				} else {
					mSVProgressHUD.showInfoWithStatus("已经报名了哦");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Increments the journey's join count on the server, treating only a result of "1" as success.
	 */
	private void BaoMing() {
		RequestParams params = new RequestParams(
				"https://203.0.113.10/oblaLio/api/journey/increaseJoin.do");
		params.addBodyParameter("id", messageId);
		x.http().get(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Log.e("===是否报名11==", "" + result);
				Result result1 = GetData.getData(Result.class, result);
				if (result1.getResult().toString().equals("1")) {
					// Updates the visible count locally instead of refetching the journey, so "3"
					// becomes "4".
					num.setText( ""+(Integer.parseInt(num.getText().toString())+1));
					mSVProgressHUD.showInfoWithStatus("报名成功");
					// The poster is notified only after the server has accepted the sign-up.
					sendMessage();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Sends a text chat message to the poster through the chat SDK, keying the conversation and
	 * the receiver by the poster's id, so it relies on mJourney being loaded.
	 */
	private void sendMessage() {
		Log.e("======发生消息=========", "发生消息==");

		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(mJourney.getResult().getPoster().getId());
		EMMessage message = EMMessage
				.createSendMessage(EMMessage.Type.TXT);
		TextMessageBody body = new TextMessageBody("报名");

		message.addBody(body);
		// Attributes without the "My" prefix describe the poster and those with it describe the
		// current user, the same keys the name click passes to ChatActivityMy.
		message.setAttribute("username", mJourney.getResult()
				.getPoster().getUsername());
		message.setAttribute("school", mJourney.getResult().getPoster()
				.getSchool().getName());
		message.setAttribute("tagname", mJourney.getResult().getPoster()
				.getId());
		if (mJourney.getResult().getPoster().getIcon() != null) {
			message.setAttribute("icon", mJourney.getResult().getPoster()
					.getIcon());
		} else {
			// A missing icon is replaced by the "/upload" placeholder path, as it is for the
			// current user below.
			message.setAttribute("icon", "/upload");
		}

		message.setAttribute("Mytagname", UserCenter.getmLogin().getResult()
				.getId());
		message.setAttribute("Myusername", UserCenter.getmLogin().getResult()
				.getUsername());
		message.setAttribute("Myschool", UserCenter.getmLogin().getResult()
				.getSchool().getName());
		if (UserCenter.getmLogin().getResult().getIcon() != null) {
			message.setAttribute("Myicon", UserCenter.getmLogin().getResult()
					.getIcon());
		} else {
			message.setAttribute("Myicon", "/upload");
		}

		message.setReceipt(mJourney.getResult()
				.getPoster().getId());// 设置接收用户userName
		// The message is added to the local conversation before it is sent.
		conversation.addMessage(message);
		// The send callbacks only log the outcome, so the user sees nothing if delivery fails.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onError(final int code, final String message) {
				Log.e("=====发生失败======", message + "------");
			}

			@Override
			public void onProgress(final int code, final String message) {
			}

			@Override
			public void onSuccess() {

				Log.e("======发送成功=====", "---成功---");

			}
		});

	}

	@Override
	public void onClick(View v) {
		// Each case is picked by the clicked view's id; unlisted ids fall through and do nothing.
		switch (v.getId()) {
		// Opens a chat with the poster, passing the same identity keys that sendMessage puts on
		// chat messages.
		case R.id.name:
			if (mJourney == null) {
				break;
			}
			Intent intent = new Intent(getActivity(), ChatActivityMy.class);
			intent.putExtra("tagname",mJourney.getResult().getPoster().getId());
			intent.putExtra("username",mJourney.getResult().getPoster().getUsername());
			intent.putExtra("school",mJourney.getResult().getPoster().getSchool().getName());
			if (mJourney.getResult().getPoster().getIcon() != null) {
				intent.putExtra("icon", mJourney.getResult().getPoster().getIcon());
			} else {
				intent.putExtra("icon", "/upload");
			}

			intent.putExtra("Mytagname",
					UserCenter.getmLogin().getResult().getId());
			intent.putExtra("Myusername", UserCenter.getmLogin().getResult()
					.getUsername());
			intent.putExtra("Myschool", UserCenter.getmLogin().getResult()
					.getSchool().getName());
			if (UserCenter.getmLogin().getResult().getIcon() != null) {
				intent.putExtra("Myicon", UserCenter.getmLogin().getResult()
						.getIcon());
			} else {
				intent.putExtra("Myicon", "/upload");
			}

			startActivity(intent);
			break;
		// Builds a comment from the input text with a fraction of 0 and a publish user carrying
		// only the current user's id, then posts it through getFaBu.
		case R.id.push:
			Log.e("===============", "==========");
			// The publish time keeps only the day, with no time of day.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式

			CommentInfo mCommentInfo = new CommentInfo();
			ColumnInfo column = new ColumnInfo();
			column.setId(columnId);
			mCommentInfo.setColumn(column);
			mCommentInfo.setContent(pinglunContent.getText().toString());
			mCommentInfo.setFraction(0);
			mCommentInfo.setMessageId(messageId);
			mCommentInfo.setPublishTime(df.format(new Date()).toString());
			MemberUser mtMemberUser = new MemberUser();
			mtMemberUser.setId(UserCenter.getmLogin().getResult().getId());
			mCommentInfo.setPublishUser(mtMemberUser);
			getFaBu(mCommentInfo);
			break;
		case R.id.collection:
			// A changeShouCang of "1" means the post is already collected; otherwise the
			// collection is added once the journey has loaded, using its transport text as both
			// title and introduction and an empty icon.
			if (changeShouCang.equals("1")) {
				mSVProgressHUD.showInfoWithStatus("请不要重复收藏");
			} else if (mJourney != null) {
				fabuInfo(messageId, mJourney.getResult().getTransport(), "",
						mJourney.getResult().getTransport(), columnId,
						"journey");
			}
			break;
		// Shares a fixed plain-text value through the system chooser rather than anything taken
		// from the journey.
		case R.id.share:
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_TEXT, "www.baidu.com");
			shareIntent.setType("text/plain");
			startActivity(Intent.createChooser(shareIntent, "分享到"));
			break;
		// Opens the report screen with the same message and column ids this fragment was given.
		case R.id.report:
			Bundle bundle = new Bundle();
			bundle.putString("messageId", messageId);
			bundle.putString("columnId", columnId);
			Tools.bundle(getActivity(), JUBaoActivity.class, bundle);
			break;

		// Sign-up waits for the journey, because the chat message it ends with needs the poster's
		// data.
		case R.id.baoming:
			if (mJourney == null) {
				break;
			}
			panduanBaoMing(columnId, messageId);
			break;
		}
	}

	/**
	 * Posts the collection entry and counts only a code of "200" as success, in which case it
	 * shows the server's message, switches the icon and sets changeShouCang so later clicks are
	 * refused; network errors are ignored.
	 */
	private void fabuInfo(final String infoId, final String titles,
			String icon, final String introduction, final String cat,
			final String module) {
		RequestParams params = new RequestParams(
				"https://203.0.113.10/oblaLio/api/collection/add.do");
		params.addBodyParameter("infoId", infoId);
		params.addBodyParameter("title", titles);
		params.addBodyParameter("icon", icon);
		params.addBodyParameter("introduction", introduction);
		params.addBodyParameter("cat", cat);
		params.addBodyParameter("module", module);
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Result mResult = GetData.getData(Result.class, result);
				if (mResult.getCode().equals("200")) {
					mSVProgressHUD.showInfoWithStatus(mResult.getMessage());
					collections.setBackgroundResource(R.mipmap.collectioned);
					changeShouCang = "1";
				} else {
					mSVProgressHUD.showInfoWithStatus("请稍后再试");

				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Serializes the whole CommentInfo with Gson and sends it as the single form field
	 * "commentInfo".
	 */
	private void getFaBu(CommentInfo mCommentInfo) {
		Gson gson = new Gson();
		String json = gson.toJson(mCommentInfo);

		RequestParams params = new RequestParams(
				"https://203.0.113.10/oblaLio/api/comment/save.do");
		params.addBodyParameter("commentInfo", json);
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Log.e("=================", "" + result);
				Result result1 = GetData.getData(Result.class, result);
				// Only a result equal to the string "true" counts as success; it triggers a
				// comment reload, clears the input and closes the keyboard.
				if (result1.getResult().equals("true")) {
					mSVProgressHUD.showInfoWithStatus("发布成功");
					getLists(messageId,columnId);
					pinglunContent.setText("");
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// toggleSoftInput flips the keyboard's current state, and HIDE_NOT_ALWAYS
					// keeps a keyboard the user forced open from being hidden.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

				} else {
					mSVProgressHUD.showInfoWithStatus("请稍后再试");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.e("=================", "" + ex.getMessage());

			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {

			}
		});

	}

	/**
	 * "0" until the post is known to be collected, then "1"; nothing in this class sets it back to
	 * "0".
	 */
	private String changeShouCang = "0";

	/**
	 * Asks whether this message is already collected and, when the answer is "true", shows the
	 * filled icon and sets changeShouCang; any other answer or a failed request leaves the state
	 * unchanged.
	 */
	private void panduanExist(String messageId) {
		RequestParams params = new RequestParams(
				"https://203.0.113.10/oblaLio/api/collection/exist.do");
		params.addBodyParameter("infoId", messageId);
		x.http().get(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Result result1 = GetData.getData(Result.class, result);
				if (result1.getResult().equals("true")) {
					collections.setBackgroundResource(R.mipmap.collectioned);
					changeShouCang = "1";

				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}

		});

	}

}
