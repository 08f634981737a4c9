/*
 * Shows the detail page of one picture post: a header with title, author, publish time, click
 * count, school and image list, above a comment list, with a bottom bar for commenting,
 * collecting, sharing and reporting. onCreateView reads messageId and columnId from the arguments
 * and starts four independent asynchronous xUtils requests: comments, post info, collected state
 * and liked state. Their callbacks fill the widgets and set the string flags changeShouCang and
 * zan, which onClick reads to refuse a second collect or like. A successful comment post fetches
 * the comment list again so the new comment appears.
 */
package com.oblalio.hischoolactivity.fragment.meitu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.activity.ChatActivityMy;
import com.oblalio.hischoolactivity.activity.JUBaoActivity;
import com.oblalio.hischoolactivity.adapter.BaoLiaoListViewAdapter;
import com.oblalio.hischoolactivity.adapter.MeiTuDetailAdapter;
import com.oblalio.hischoolactivity.base.BaseFragment;
import com.oblalio.hischoolactivity.base.UserCenter;
import com.oblalio.hischoolactivity.bean.BaoLiaoDetailMessage;
import com.oblalio.hischoolactivity.bean.ColumnInfo;
import com.oblalio.hischoolactivity.bean.CommentInfo;
import com.oblalio.hischoolactivity.bean.FilmInfo;
import com.oblalio.hischoolactivity.bean.ImageViewURL;
import com.oblalio.hischoolactivity.bean.MemberUser;
import com.oblalio.hischoolactivity.bean.Result;
import com.oblalio.hischoolactivity.utils.GetData;
import com.oblalio.hischoolactivity.utils.Tools;
import com.oblalio.hischoolactivity.utils.ViewFactory;
import com.oblalio.hischoolactivity.view.MyListView;
import com.oblalio.hischoolactivity.view.cycleViewPager.CycleViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyImgeDetailFragment extends BaseFragment implements View.OnClickListener
{
	private View view;// 主页面
	/**
	 * Holds "0" or "1"; panduanExist sets "1" when the server reports the post as collected, and
	 * the collection click then shows a warning instead of sending a request.
	 */
	private String changeShouCang = "0";//监听是否收藏
	/**
	 * Same "0"/"1" scheme for the like state; set to "1" by panduanDianZan or by a successful
	 * communalClick, and checked by the click case before liking.
	 */
	private String zan = "0";
	private ListView list;
	private TextView push;
	private EditText pinglunContent;// 评论内容
	private ImageView collections;// 收藏
	private LinearLayout collection;// 收藏主页面
	private ImageView share;// 分享
	private ImageView report;// 举报
	private String columnId;
	private String messageId;
	/**
	 * Stays null until getTitleData succeeds, so the name and collection click cases test it
	 * before reading the author or title.
	 */
	private FilmInfo mFilmInfo;
	/**
	 * Frames for the carousel, filled by initialize with one extra frame at each end.
	 */
	private List<View> views = new ArrayList<>();
	private CycleViewPager cycleViewPager;

	private View headView;
	private MyListView mMyListView;
	private TextView num;
	private TextView titless;
	private ImageView  click;
	private TextView name, time, school;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// The root layout holds the comment list and the bottom bar; the header is inflated
		// without a parent so it can be attached to that list as a header row.
		view= inflater.inflate(R.layout.fragment_listview_call, container, false);
		headView = inflater.inflate(R.layout.fragment_public_head_sheying_detail, null);

		// The fragment must be created with an arguments Bundle; otherwise getArguments() returns
		// null and this line throws.
		messageId = getArguments().getString("messageId");
		columnId = getArguments().getString("columnId");
		// Both views are bound before any request starts, because every callback writes into these
		// widget fields.
		initHeadView(headView);
		initView(view);
		getList(messageId,columnId);
		getTitleData(messageId);
		// The requests above are asynchronous, so their callbacks arrive after the header has been
		// attached and after setAdapter would need it in place.
		list.addHeaderView(headView, null, true);
		// Both checks only ever switch the icons and flags to the done state; on failure or
		// "false" they stay at "0".
		panduanExist(messageId);
		panduanDianZan(columnId,messageId);
		return view;
	}

	private void initView(View view)
	{
		push = (TextView) view.findViewById(R.id.push);
		pinglunContent = (EditText) view.findViewById(R.id.contents);
		collections = (ImageView) view.findViewById(R.id.collections);
		collection = (LinearLayout) view.findViewById(R.id.collection);
		share = (ImageView) view.findViewById(R.id.share);
		report = (ImageView) view.findViewById(R.id.report);
		list = (ListView) view.findViewById(R.id.list);

		push.setOnClickListener(this);
		collection.setOnClickListener(this);
		share.setOnClickListener(this);
		report.setOnClickListener(this);
	}

	private void initHeadView(View view)
	{
		// The header layout has its own view with id list, found under the header root, so it is
		// separate from the comment ListView bound in initView.
		mMyListView = (MyListView) view.findViewById(R.id.list);
		click= (ImageView) view.findViewById(R.id.click);
		click.setOnClickListener(this);
		num = (TextView) view.findViewById(R.id.num);
		titless = (TextView) view.findViewById(R.id.titless);
		name = (TextView) view.findViewById(R.id.name);
		time = (TextView) view.findViewById(R.id.time);
		school = (TextView) view.findViewById(R.id.school);
		// Tapping the author name opens a chat with the author.
		name.setOnClickListener(this);
	}

	private void getList(String messageId, String columnId)
	{
		RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/comment/list.do");
		Log.e("=========",messageId+"===");
		Log.e("=========",columnId+"===");
		params.addBodyParameter("messageId", messageId);
		params.addBodyParameter("columnId", columnId);
		x.http().get(params, new Callback.CommonCallback<String>()
		{
			@Override
			public void onSuccess(String result)
			{
				Log.e("=================", "" + result);
				// GetData turns the JSON into BaoLiaoDetailMessage; a new adapter is built on each
				// call, so a refresh replaces all rows instead of appending.
				BaoLiaoDetailMessage mBaoLiaoDetailMessage = GetData.getData(BaoLiaoDetailMessage.class, result);
				MeiTuDetailAdapter adapter = new MeiTuDetailAdapter(getActivity(), mBaoLiaoDetailMessage.getResult(), BaseFragment.imageOptions);
				list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onCancelled(CancelledException cex)
			{
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished()
			{

			}
		});
	}

	private void getTitleData(String messageIds)
	{
		RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/beauty/filmInfo.do");
		params.addBodyParameter("id", messageIds);
		x.http().get(params, new Callback.CommonCallback<String>()
		{
			@Override
			public void onSuccess(String result)
			{
				Log.e("=================", "" + result);
				List<ImageViewURL> mList = new ArrayList<>();
				// Kept in the field so onClick can later read the author and title.
				mFilmInfo = GetData.getData(FilmInfo.class, result);

				titless.setText(mFilmInfo.getResult().getTitle().toString());
				name.setText(mFilmInfo.getResult().getAuthor().getUsername().toString());
				time.setText(mFilmInfo.getResult().getPublishTime());
				// communalClick later parses this text as an int and adds one, so it has to be a
				// plain decimal number.
				num.setText(mFilmInfo.getResult().getHighClicked());
				// School is optional; without it the school text stays unchanged.
				if (mFilmInfo.getResult().getSchool() != null)
				{
					school.setText(mFilmInfo.getResult().getSchool().getName());
				}
				// The images field is a comma-separated URL string, for example "a.jpg,b.jpg"
				// gives two entries and a single URL without commas gives one.
				String[] images = mFilmInfo.getResult().getImages().split(",");
				// When the split yields no elements, the raw images string is used as the only
				// entry.
				if (images.length == 0)
				{
					ImageViewURL imageUrl = new ImageViewURL();
					imageUrl.setUrl(mFilmInfo.getResult().getImages());
					mList.add(imageUrl);
				}else
				{
					for (int i = 0; i < images.length; i++)
					{
						ImageViewURL imageUrl = new ImageViewURL();
						imageUrl.setUrl(images[i]);
						mList.add(imageUrl);
					}
				}
				// The images go into the header's MyListView as rows.
				BaoLiaoListViewAdapter adapter = new BaoLiaoListViewAdapter(getActivity(), mList, BaseFragment.imageOptions);
				mMyListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onCancelled(CancelledException cex)
			{
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished()
			{

			}
		});
	}

	/**
	 * Builds carousel frames with a copy of the last image in front and a copy of the first at the
	 * end, so the pager can wrap around; for [A,B,C] the frames are [C,A,B,C,A]. mList must not be
	 * empty, since get(size-1) throws on an empty list.
	 */
	private void initialize(List<ImageViewURL> mList)
	{
		cycleViewPager = (CycleViewPager) getChildFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);
		// The type travels with each URL into ViewFactory, together with an empty string.
		String URL = mList.get(mList.size()-1).getUrl();
		String type= mList.get(mList.size()-1).getType();

		views.add(ViewFactory.getImageView(getActivity(), URL,"",type));
		for (int i=0;i<mList.size();i++)
		{
			String imageUrl = mList.get(i).getUrl();
			views.add(ViewFactory.getImageView(getActivity(), imageUrl,"",mList.get(i).getType()));
		}
		views.add(ViewFactory.getImageView(getActivity(), mList.get(0).getUrl(),"",mList.get(0).getType()));

		cycleViewPager.setData(views, mList, mAdCycleViewListener);
		//设置轮播
		cycleViewPager.setWheel(true);
		// 设置轮播时间
		cycleViewPager.setTime(2000);
	}
	/**
	 * 轮播图片点击
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener()
	{
		@Override
		public void onImageClick(ImageViewURL info, int postion, View imageView)
		{
			// In cycle mode the pager counts the leading extra frame, so position 1 is mapped back
			// to list index 0.
			if (cycleViewPager.isCycle())
			{
				postion = postion - 1;
			}

		}
	};

	/**
	 * 判断有没有收藏过
	 * @param messageId
	 */
	private void panduanExist(String messageId)
	{
		// Asks whether the current post (infoId = messageId) is already in the collection.
		RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/collection/exist.do");
		params.addBodyParameter("infoId", messageId);
		x.http().get(params, new Callback.CommonCallback<String>()
		{
			@Override
			public void onSuccess(String result)
			{
				Log.e("==== 判断是否收藏过=", result);
				Result result1 = GetData.getData(Result.class, result);
				// The result is compared as text, so only a result whose string form is exactly
				// "true" marks the post as collected.
				if (result1.getResult().toString().equals("true"))
				{
					collections.setBackgroundResource(R.mipmap.collectioned);
					changeShouCang="1";
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{

			}


			@Override
			public void onCancelled(CancelledException cex)
			{

			}

			@Override
			public void onFinished()
			{

			}
		});
	}

	/**
	 * 判断是否点赞
	 */
	private void panduanDianZan(String columnId, String messageId)
	{
		RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/infoItems/checkExist.do");
		params.addBodyParameter("columnId", columnId);
		// Needs a logged-in user; the id comes from the login result kept by UserCenter.
		params.addBodyParameter("memberUserId", UserCenter.getmLogin().getResult().getId());
		params.addBodyParameter("messageId", messageId);
		// type "1" and clickType "1" match the values the like click passes to communalClick, so
		// this check and the like action refer to the same record.
		params.addBodyParameter("type", "1");
		params.addBodyParameter("clickType", "1");
		x.http().get(params, new Callback.CommonCallback<String>()
		{
			@Override
			public void onSuccess(String result)
			{
				Result result1 = GetData.getData(Result.class, result);
				if(result1.getResult().equals("true"))
				{
					click.setBackgroundResource(R.mipmap.supportafter);
					// Once liked, the icon no longer reacts to taps, so onClick's repeat warning
					// is reached only when zan was set by a like made in this session.
					click.setClickable(false);
					zan="1";
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{

			}

			@Override
			public void onCancelled(CancelledException cex)
			{

			}

			@Override
			public void onFinished()
			{

			}
		});
	}

	/**
	 * 评论内容
	 */
	private void getFaBu(CommentInfo mCommentInfo)
	{
		// The whole comment is serialised with Gson and sent as one commentInfo form field in a
		// POST.
		Gson gson = new Gson();
		String json = gson.toJson(mCommentInfo);

		RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/comment/save.do");
		params.addBodyParameter("commentInfo", json);
		x.http().post(params, new Callback.CommonCallback<String>()
		{
			@Override
			public void onSuccess(String result)
			{
				// getActivity() returns null once the fragment has left its activity before the
				// reply arrives; returning here avoids calling getSystemService on null.
				if (getActivity() == null)
				{
					return;
				}
				Log.e("=================", "" + result);
				Result result1 = GetData.getData(Result.class, result);
				if(result1.getResult().equals("true"))
				{
					mSVProgressHUD.showInfoWithStatus("发布成功");
					pinglunContent.setText("");
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					// Toggling with HIDE_NOT_ALWAYS closes the keyboard that was open for typing
					// the comment.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					// Reloads the comments with the same ids so the new comment shows up.
					getList(messageId,columnId);
				}else
				{
					mSVProgressHUD.showInfoWithStatus("请稍后再试");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				Log.e("=================", "" + ex.getMessage());
			}

			@Override
			public void onCancelled(CancelledException cex)
			{

			}

			@Override
			public void onFinished()
			{
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.name:
				// Before the post info has loaded, tapping the name does nothing.
				if (mFilmInfo == null)
				{
					break;
				}
				Intent intent = new Intent(getActivity(), ChatActivityMy.class);
				intent.putExtra("tagname", mFilmInfo.getResult().getAuthor().getId());
				intent.putExtra("username", mFilmInfo.getResult().getAuthor().getUsername());
				// A missing school is sent as an empty string.
				intent.putExtra("school", mFilmInfo.getResult().getSchool() != null ? mFilmInfo.getResult().getSchool().getName() : "");
				if (mFilmInfo.getResult().getAuthor().getIcon() != null)
				{
					intent.putExtra("icon", mFilmInfo.getResult().getAuthor().getIcon());
				} else
				{
					// When the author has no icon, "/upload" is passed as the icon path.
					intent.putExtra("icon", "/upload");
				}
				// The Mytagname, Myusername, Myschool and Myicon extras describe the logged-in
				// user, the other side of the chat.
				intent.putExtra("Mytagname", UserCenter.getmLogin().getResult().getId());
				intent.putExtra("Myusername", UserCenter.getmLogin().getResult().getUsername());
				intent.putExtra("Myschool", UserCenter.getmLogin().getResult().getSchool().getName());
				if (UserCenter.getmLogin().getResult().getIcon() != null)
				{
					intent.putExtra("Myicon", UserCenter.getmLogin().getResult().getIcon());
				} else
				{
					intent.putExtra("Myicon", "/upload");
				}
				startActivity(intent);
				break;

			case R.id.click:
				// zan is "1" after an earlier like was found or made, so a second request is not
				// sent.
				if(zan.equals("1"))
				{
					mSVProgressHUD.showInfoWithStatus("请勿重复点赞！");
				}else
				{
					// Sends a like with type and clickType "1" and empty content and grade.
					communalClick(messageId, columnId, "1", "1", "", "");
				}
				break;

			case R.id.push:
				// Publish time carries only year, month and day in yyyy-MM-dd form, no time of
				// day.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
				CommentInfo mCommentInfo = new CommentInfo();
				ColumnInfo column = new ColumnInfo();
				column.setId(columnId);
				mCommentInfo.setColumn(column);
				mCommentInfo.setContent(pinglunContent.getText().toString());
				// Fraction is fixed at 0 for plain comments.
				mCommentInfo.setFraction(0);
				mCommentInfo.setMessageId(messageId);
				mCommentInfo.setPublishTime(df.format(new Date()).toString());
				MemberUser mtMemberUser = new MemberUser();
				// The publisher is sent as a MemberUser carrying only the logged-in user's id.
				mtMemberUser.setId(UserCenter.getmLogin().getResult().getId());
				mCommentInfo.setPublishUser(mtMemberUser);
				getFaBu(mCommentInfo);
				break;

			case R.id.collection:
				// A second collect is refused by flag; before the post info has loaded, nothing
				// happens.
				if(changeShouCang.equals("1"))
				{
					mSVProgressHUD.showInfoWithStatus("请不要重复收藏");
				}else if (mFilmInfo != null)
				{
					// Icon and introduction are sent empty, and the module is "pictures", with
					// columnId as cat.
					fabuInfo(messageId, mFilmInfo.getResult().getTitle(), "", "", columnId , "pictures");
				}
				break;

			case R.id.share:
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TEXT, "www.baidu.com");
				shareIntent.setType("text/plain");
				// 设置分享列表的标题，并且每次都显示分享列表
				startActivity(Intent.createChooser(shareIntent, "分享到"));
				break;

			case R.id.report:
				Bundle bundle = new Bundle();
				// The report screen receives the same two ids this fragment was opened with.
				bundle.putString("messageId", messageId);
				bundle.putString("columnId", columnId);
				Tools.bundle(getActivity(), JUBaoActivity.class, bundle);
				break;


		}
	}

	/**
	 * 点赞
	 *
	 * @param messageId  信息项id
	 * @param columnId   栏目id
	 * @param type       请求的类型
	 * @param clickType  点击的类型
	 * @param content    评论内容
	 * @param grade      评论分数
	 */

	public void communalClick(String messageId, String columnId, String type, String clickType, String content, String grade)
	{
		// Shared endpoint for like-type actions; type and clickType choose the action, content and
		// grade are only filled for comments or ratings.
		RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/infoItems/communalClick.do");
		params.addBodyParameter("messageId", messageId);
		params.addBodyParameter("columnId", columnId);
		params.addBodyParameter("memberUserId", UserCenter.getmLogin().getResult().getId());
		params.addBodyParameter("type", type);
		params.addBodyParameter("clickType", clickType);
		params.addBodyParameter("content", content);
		params.addBodyParameter("grade", grade);
		x.http().post(params, new Callback.CommonCallback<String>()
		{
			@Override
			public void onSuccess(String result)
			{
				if (getActivity() == null)
				{
					return;
				}
				Result mResult = GetData.getData(Result.class, result);
				// Success is judged by code "200", unlike the check requests, which read the
				// result value.
				if (mResult.getCode().equals("200"))
				{
					click.setBackgroundResource(R.mipmap.supportafter);
					// The count is raised locally rather than reloaded, for example "12" becomes
					// "13"; text that is not an integer makes parseInt throw
					// NumberFormatException.
					num.setText(Integer.parseInt(num.getText().toString()) + 1 + "");
					Toast.makeText(getActivity(), "点赞成功", Toast.LENGTH_LONG).show();
					// Setting the flag makes further taps show the repeat warning.
					zan="1";
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{

				Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onCancelled(CancelledException cex)
			{

				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished()
			{

			}
		});

	}

	/**
	 * 发布收藏信息
	 *
	 * @param infoId       信息id
	 * @param titles       标题
	 * @param icon         图标
	 * @param introduction 信息简介
	 * @param cat          栏目id
	 * @param module       所属模块
	 */

	private void fabuInfo(String infoId, String titles, String icon, String introduction, String cat, String
			module)
	{
		Log.e("==========000000000", infoId);
		Log.e("==========000000000", titles);
		Log.e("==========000000000", icon);
		Log.e("==========000000000", introduction);
		Log.e("==========000000000", cat);
		Log.e("==========000000000", module);
		// Adds the post to the user's collection; the module value decides which section it
		// belongs to.
		RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/collection/add.do");
		params.addBodyParameter("infoId", infoId);
		params.addBodyParameter("title", titles);
		params.addBodyParameter("icon", icon);
		params.addBodyParameter("introduction", introduction);
		params.addBodyParameter("cat", cat);
		params.addBodyParameter("module", module);
		x.http().post(params, new Callback.CommonCallback<String>()
		{
			@Override
			public void onSuccess(String result)
			{
				Log.e("========-----", result);
				Result mResult = GetData.getData(Result.class, result);
				// The icon changes only on code "200", but the server message is shown in both
				// cases.
				if (mResult.getCode().equals("200"))
				{
					collections.setBackgroundResource(R.mipmap.collectioned);
				}
				mSVProgressHUD.showInfoWithStatus(mResult.getMessage());
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{

			}

			@Override
			public void onCancelled(CancelledException cex)
			{

			}

			@Override
			public void onFinished()
			{
			}
		});

	}




}
