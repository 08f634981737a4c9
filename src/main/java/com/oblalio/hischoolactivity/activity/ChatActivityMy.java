/*
 * Shows and sends one-to-one text chat with a single peer through the Easemob chat SDK. onCreate
 * reads both users' names, schools and icons from the intent, opens the conversation keyed by the
 * tagname extra, and shows its in-memory messages through ChatAdapter. Sending adds the message to
 * that conversation on the device before handing it to the SDK. Pull-to-refresh runs
 * LoadMoreMsgRun to pull up to ten older messages at a time from the local database. A new-message
 * broadcast refreshes the list when it comes from this peer. conversation, messageCount,
 * startMsgId and message_more are shared between onCreate and the history loader and track what
 * has been loaded.
 */
package com.oblalio.hischoolactivity.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.VoiceRecorder;
import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.view.MyListViewLiao;

import java.io.File;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 文字聊天的实现
 */
@SuppressLint("HandlerLeak")
public class ChatActivityMy extends Activity implements View.OnClickListener {

    private Button send;

    private EditText edittv;//编辑框
    private MyListViewLiao listview;//聊天主体

    private InputMethodManager manager;
    private ChatAdapter adapter;

    private EMConversation conversation;
    /**
     * Set to false once a history load adds no messages; after that, refreshes only report that
     * nothing is left.
     */
    private boolean message_more = true;//判断是否还有更多历史记录
    /**
     * Id of the oldest message in memory; loadMoreMsgFromDB loads messages older than it, and it
     * moves back after each successful load.
     */
    private String startMsgId;//开始id

    /**
     * Messages held by conversation as of the last check; comparing against it after a load gives
     * the number just added.
     */
    private  int messageCount;//消息数量

    private TextView chatName;
    private TextView schools;
    private String chatname;
    private String username;
    private String school;
    private String icon;
    private String Myicon;
    private String Mytagname;
    private String Myusername;
    private String Myschool;

    private View recordingContainer;
    private TextView recordingHint;
    private ImageView micImage;
    private VoiceRecorder voiceRecorder;

    /**
     * Static and rebuilt on every onCreate: 5dp rounded corners, center crop, and the moren image
     * while loading or after a failure.
     */
    public static ImageOptions imageOptions;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageOptions = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(5))
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.mipmap.moren)
                .setFailureDrawableId(R.mipmap.moren)
                .setUseMemCache(true)
                .build();
        // The receiver is registered before the adapter exists, which is why onReceive checks
        // adapter for null; onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        intentFilter.setPriority(3);
        registerReceiver(msgReceiver, intentFilter);
        EMChat.getInstance().setAppInited();

        // Android requires requestWindowFeature before setContentView; called later it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chat_activity);

        chatName = (TextView) findViewById(R.id.chatName);
        schools = (TextView) findViewById(R.id.school);
        listview = (MyListViewLiao) findViewById(R.id.listview);
        edittv = (EditText) findViewById(R.id.edittv);
        send = (Button) findViewById(R.id.send);

        chatname = getIntent().getStringExtra("tagname");
        username = getIntent().getStringExtra("username");
        school = getIntent().getStringExtra("school");
        icon = getIntent().getStringExtra("icon");
        Myicon = getIntent().getStringExtra("Myicon");
        Mytagname = getIntent().getStringExtra("Mytagname");
        Myusername = getIntent().getStringExtra("Myusername");
        Myschool = getIntent().getStringExtra("Myschool");
        // Log.e throws on a null message, so the caller must supply all eight extras.
        Log.e("===usernames===", username);
        Log.e("===tagname===", chatname);
        Log.e("===school===", school);
        Log.e("===icon===", icon);
        Log.e("===Myicon===", Myicon);
        Log.e("===Mytagname===", Mytagname);
        Log.e("===Myusername===", Myusername);
        Log.e("===Myschool===", Myschool);
         /**
        * 设置聊天窗口标题
        * */
        chatName.setText(username);
        schools.setText(school);

        recordingContainer = findViewById(R.id.recording_container);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
        micImage = (ImageView) findViewById(R.id.mic_image);
        // The conversation is looked up by the tagname extra, which sendMessage also uses as the
        // receipt; the header shows the username extra instead.
        conversation = EMChatManager.getInstance().getConversation(chatname);

        messageCount = conversation.getMsgCount();
        //获取消息数量
        if(messageCount != 0){
            // Index 0 is the oldest message in memory; the guard keeps getMessage(0) from running
            // on an empty conversation, leaving startMsgId null.
            startMsgId = conversation.getMessage(0).getMsgId();
        }
        adapter = new ChatAdapter(conversation.getAllMessages());
        listview.setAdapter(adapter);
        // Scrolls to the newest message, which is the last row.
        listview.setSelection(conversation.getAllMsgCount() - 1);
        listview.setonRefreshListener(new MyListViewLiao.OnRefreshListener() {
            //下拉刷新
            @Override
            public void onRefresh() {
                // Posted to the list so the load runs on the UI thread after the current refresh
                // callback returns.
                listview.post(new LoadMoreMsgRun());
            }
        });

        send.setOnClickListener(this);
    }

    /**
     * 加载更多历史完成
     *
     * @param tag   1 加载完成并成功 2 已经没有更多的历史记录 3 结束刷新
     * @param index 加载聊天记录条数
     */
    private void loadFinish(final int tag, final int index) {
        // Each branch touches views, so it goes through runOnUiThread, which runs at once when
        // already on the UI thread and so keeps calls in order.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tag == 1) {
                    listview.setAdapter(adapter);
                    // Re-setting the adapter redraws from the top; selecting index, the count just
                    // loaded, keeps the message that was first before the load in view. Example:
                    // 20 messages plus 10 older ones give index 10, the old first row.
                    listview.setSelection(index);
                } else if (tag == 2) {
                    toast("没有更多记录了");
                } else if (tag == 3) {
                    listview.onRefreshComplete();
                }

            }
        });
    }

    //获取SD卡路径
    public String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir.getPath();
    }

    /**
     * 发送消息
     */
    private void sendMessage(EMMessage.Type type, String text, String filePath, int length) {
        // Looks up the peer's conversation by chatname rather than reading the field.
        EMConversation conversation = EMChatManager.getInstance().getConversation(chatname);

        EMMessage message = null;
        if (type == Type.IMAGE) {
            message = EMMessage.createSendMessage(Type.IMAGE);
            ImageMessageBody body = new ImageMessageBody(new File(filePath));
            message.addBody(body);
        } else if (type == Type.TXT) {
            message = EMMessage.createSendMessage(Type.TXT);
            TextMessageBody body = new TextMessageBody(text);
            message.addBody(body);
            // Only text messages carry the profile attributes; getView reads Myicon from each
            // message for the avatar.
            message.setAttribute("username",username);
            message.setAttribute("school",school);
            message.setAttribute("tagname",chatname);
            message.setAttribute("icon",icon);
            message.setAttribute("Myicon",Myicon);
            message.setAttribute("Mytagname",Mytagname);
            message.setAttribute("Myusername",Myusername);
            message.setAttribute("Myschool",Myschool);
        } else if (type == Type.VOICE) {
            message = EMMessage.createSendMessage(Type.VOICE);
            VoiceMessageBody body = new VoiceMessageBody(new File(filePath), length);
            message.addBody(body);

        }

        message.setReceipt(chatname);

        // Adding the message here before sending lets its row appear at once, and getView shows
        // the progress bar while its status is INPROGRESS.
        conversation.addMessage(message);
        adapter.notifyDataSetChanged();
        listview.setSelection(listview.getBottom());
        // Status changes are shown by refreshing the adapter, and the callbacks go through
        // runOnUiThread because the adapter's views may only be touched on the UI thread.
        EMChatManager.getInstance().sendMessage(message,
                new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        ChatActivityMy.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onError(int arg0, final String arg1) {
                        ChatActivityMy.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Failure shows the SDK's error text; the row then renders with
                                // the fail label through getView.
                                toast("发送失败：" + arg1);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onProgress(int arg0, String arg1) {

                    }
                });

    }

    private void toast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // 发送消息
            case R.id.send:
                // The text is trimmed, so input of only spaces is rejected, and the trimmed text
                // is what gets sent.
                String content = edittv.getText().toString().trim();
                if (content.length() == 0) {
                    toast("请输入消息内容");
                } else {
                    sendMessage(Type.TXT, content, null, 0);
                    // The box is cleared right away, without waiting for the send result.
                    edittv.setText("");
                }

                break;
        }

    }

    //隐藏键盘
    private void hideKeyboard() {
        if (getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {


            if (getCurrentFocus() != null) {

                manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Any exception from checking or discarding a recording is swallowed so onPause completes.
        try {
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
                recordingContainer.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(msgReceiver);
    }

    class ChatAdapter extends BaseAdapter {

        List<EMMessage> emmessage;

        /**
         * Wraps the message list passed in; position is the list index, which also serves as the
         * item id.
         */
        ChatAdapter(List<EMMessage> emmessage) {
            this.emmessage = emmessage;
        }

        @Override
        public int getCount() {

            return emmessage.size();
        }

        @Override
        public Object getItem(int arg0) {
            return emmessage.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            final EMMessage message = emmessage.get(arg0);
            View view;
            //当前用户非消息发起者
            if (!EMChatManager.getInstance().getCurrentUser().equals(message.getFrom())) {
                view = getLayoutInflater().inflate(R.layout.chat_item1, null);
                ImageView iv1 = (ImageView) view.findViewById(R.id.iv);
                try {
                    String pubIcon = message.getStringAttribute("icon");
                    String pubIcon1 = message.getStringAttribute("Myicon");
                    // Both sides bind the Myicon attribute, which sendMessage fills with the
                    // sending user's own icon, appended to the server's base path.
                    x.image().bind(iv1, "https://203.0.113.10/oblaLio" + pubIcon1);
                    Log.e("==对方1==",pubIcon+"---");
                    Log.e("==对方2==",pubIcon1+"---");
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            } else {
                //当前用户为消息发起者
                view = getLayoutInflater().inflate(R.layout.chat_item2, null);
                ImageView iv = (ImageView) view.findViewById(R.id.iv);
                try {
                    String pubIcon1 = message.getStringAttribute("Myicon");
                    String pubIcon = message.getStringAttribute("icon");
                    Log.e("==自己1==",pubIcon+"---");
                    Log.e("==自己2==",pubIcon1+"---");
                    x.image().bind(iv, "https://203.0.113.10/oblaLio" + pubIcon1);
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            }

            ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb);
            TextView fail = (TextView) view.findViewById(R.id.fail);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            TextView time = (TextView) view.findViewById(R.id.time);

            ImageView view1 = (ImageView) view.findViewById(R.id.iv);
            long msgTime = message.getMsgTime();
            // A timestamp header appears on the first row and whenever more than two minutes
            // (120000 ms) separate a message from the one above. Example: 10:00:00 then 10:02:01
            // are 121000 ms apart, so the header shows.
            if (arg0 == 0 || (msgTime - emmessage.get(arg0 - 1).getMsgTime()) > 2 * 60 * 1000) {
                time.setVisibility(View.VISIBLE);
                long dateTaken = System.currentTimeMillis();
                String currentDate = (String) DateFormat.format("yyyy/MM/dd", dateTaken);   //当前时间
                String messageDate = (String) DateFormat.format("yyyy/MM/dd", msgTime);  //消息时间
                // A message from the same calendar day as now shows only kk:mm:ss, a 01-24 hour
                // clock; otherwise the date is included.
                if (currentDate.equals(messageDate)) {
                    time.setText(DateFormat.format("kk:mm:ss", msgTime));
                } else {
                    time.setText(DateFormat.format("yyyy/MM/dd kk:mm:ss", msgTime));
                }
            }
            // Only text bodies are shown, and the type check guards the TextMessageBody cast.
            if (message.getType() == EMMessage.Type.TXT) {

                String mess = ((TextMessageBody) message.getBody()).getMessage();
                tv.setText(mess);
            }

            //如果消息未发送完成
            //设置消息的样式
            if (message.status == EMMessage.Status.INPROGRESS) {
                // The null checks let a row layout without pb or fail still render.
                if (pb != null) {
                    pb.setVisibility(View.VISIBLE);

                }
                //如果消息发送成功 则隐藏进度
            } else if (message.status == EMMessage.Status.SUCCESS) {
                if (pb != null) {
                    pb.setVisibility(View.GONE);
                }
                //如果消息发送出错则显示失败提示
            } else if (message.status == EMMessage.Status.FAIL) {
                if (pb != null) {
                    pb.setVisibility(View.GONE);
                }
                if (fail != null) {
                    fail.setVisibility(View.VISIBLE);
                }
            }
            return view;
        }
    }

    //加载更多聊天信息
    class LoadMoreMsgRun implements Runnable {

        @Override
        public void run() {
            // Asks the database for up to 10 messages older than startMsgId, then compares counts
            // to learn how many arrived.
            if (message_more) {
                System.out.println("加载前" + conversation.getMsgCount() + "信息条");
                System.out.println("加载前" + messageCount);
                conversation.loadMoreMsgFromDB(startMsgId, 10);
                System.out.println("加载后" + conversation.getMsgCount() + "信息条");
                // Growth means older messages came in: the list jumps to the old first row, and
                // the count and anchor move to the new oldest message. No growth means the start
                // of history was reached.
                if (conversation.getMsgCount() > messageCount) {
                    loadFinish(1, conversation.getMsgCount() - messageCount);
                    messageCount = conversation.getMsgCount();
                    startMsgId = conversation.getMessage(0).getMsgId();
                } else {
                    loadFinish(2, 0);
                    message_more = false;
                }
            } else {
                if (!message_more) {
                    loadFinish(2, 0);
                }
            }
            // Sent last on every run, so the pull-to-refresh indicator is dismissed whatever the
            // outcome.
            loadFinish(3, 0);
        }
    }

    /**
     * Created with the activity, so it exists when onCreate registers it and when onDestroy
     * unregisters it.
     */
    NewMessageBroadcastReceiver msgReceiver = new NewMessageBroadcastReceiver();

    /**
     * 新消息广播接收者
     */
    class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msgId = intent.getStringExtra("msgid");
            String msgFrom = intent.getStringExtra("from");
            int msgType = intent.getIntExtra("type", 0);
            Log.d("main", "new message id:" + msgId + " from:" + msgFrom + " type:" + msgType);
            EMChatManager.getInstance().getMessage(msgId);

            // Only messages from this peer refresh the list; adapter is null-checked because the
            // receiver is registered before the adapter is made.
            if (msgFrom.equals(chatname) && adapter != null) {
                conversation = EMChatManager.getInstance().getConversation(msgFrom);
                adapter.notifyDataSetChanged();
                listview.setSelection(listview.getBottom());
            }
        }

    }

}
