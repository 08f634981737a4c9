/*
 * Backs an expandable list in which each ActivityListResultRows entry is a group header (title,
 * author username, school name, publish day) with exactly one child row showing the content, up
 * and down vote counts and a report button. The caller passes the rows and a column id through
 * getData, and that column id is sent with every vote check, vote and report. A vote click first
 * runs panduandianzan, which asks the server whether this member has already voted on the message.
 * Only an answer other than "true" leads to getClick, which posts the vote and, on a "true" reply,
 * adds one to the count shown in that child's TextView. A report click puts the message id and
 * column id into a Bundle and hands it to Tools.bundle with JUBaoActivity.
 */
package com.oblalio.hischoolactivity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.activity.JUBaoActivity;
import com.oblalio.hischoolactivity.api.InfoItems;
import com.oblalio.hischoolactivity.base.UserCenter;
import com.oblalio.hischoolactivity.bean.ActivityListResultRows;
import com.oblalio.hischoolactivity.bean.Result;
import com.oblalio.hischoolactivity.utils.GetData;
import com.oblalio.hischoolactivity.utils.Tools;
import com.klr.tools.Toasts;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class XiaoHuaDuanZIAdapter extends BaseExpandableListAdapter {
    /**
     * Backing list for the groups; it starts empty so both counts are zero before getData is
     * called.
     */
    private List<ActivityListResultRows> Rows;
    private Context mContext;
    /**
     * Overwritten on every getChildView call, so these always point at the child row built most
     * recently.
     */
    private ImageView shang, xia;
    private TextView shangNum, xiaNum;

    private ImageView report;
    /**
     * Set only by getData; until then the vote and report requests send null for columnId.
     */
    private String columnId;
    private TextView content;

    public XiaoHuaDuanZIAdapter(Context context) {
        this.mContext = context;
        Rows = new ArrayList<>();
    }

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show up
     * in the group count and rows.
     */
    public void getData(List<ActivityListResultRows> rows,String columnId) {
        this.Rows = rows;
        this.columnId=columnId;
    }

    @Override
    public int getGroupCount() {
        return Rows.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each row expands to a single child, so childPosition is always 0 in the child methods
        // below.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return Rows.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // each group has a single child showing the same row
        return Rows.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With one child per group this is always 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Caches a group row's four TextViews in the view's tag so that recycled header views skip the
     * findViewById lookups.
     */
    static class ViewHolder {
        TextView title, connt, school, time;

    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        ViewHolder vh = null;

        // A null convertView means there is no recycled row, so a new header is inflated and its
        // holder attached; otherwise the holder stored in the tag is reused.
        if (convertView == null) {

            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.wenyu_list_item, null);
            vh.title = (TextView) convertView.findViewById(R.id.title);
            vh.connt = (TextView) convertView.findViewById(R.id.connt);
            vh.school = (TextView) convertView.findViewById(R.id.school);
            vh.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();

        }
        vh.title.setText(Rows.get(groupPosition).getTitle());
        vh.connt.setText(Rows.get(groupPosition).getAuthor().getUsername());
        // The school name is written only when the row has a school; a row without one leaves that
        // TextView unchanged.
        if (Rows.get(groupPosition).getSchool() != null) {
            vh.school.setText(Rows.get(groupPosition).getSchool().getName());
        }

        // Keeps only the text before the first space of the publish time's string form, for
        // example "A B" shows "A"; a value with no space shows in full.
        String[] split = Rows.get(groupPosition).getPublishTime().toString().split(" ");
        vh.time.setText(split[0]);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Each call inflates a fresh child view and ignores convertView, so no state carries over
        // from a recycled child.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_xiaohua_item, null);
        shang = (ImageView) view.findViewById(R.id.shang);
        xia = (ImageView) view.findViewById(R.id.xiass);
        report = (ImageView) view.findViewById(R.id.report);
        shangNum = (TextView) view.findViewById(R.id.shangNum);
        xiaNum = (TextView) view.findViewById(R.id.xiaNumss);
        content = (TextView) view.findViewById(R.id.content);
        shangNum.setText(Rows.get(groupPosition).getHighClicked());
        xiaNum.setText(Rows.get(groupPosition).getLowClicked());
        content.setText(Rows.get(groupPosition).getContent());
        // the counts of this row, for the +1 after a vote (the fields hold the row inflated last)
        final TextView rowShangNum = shangNum, rowXiaNum = xiaNum;
        shang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member id is read from UserCenter when the click happens, so a login result
                // must exist by then; "1" marks an up vote.
                panduandianzan(columnId, UserCenter.getmLogin().getResult().getId(), Rows.get(groupPosition).getId(), "1", rowShangNum);
            }
        });
        xia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the up vote but with clickType "2", so the down counter is the one
                // incremented.
                panduandianzan(columnId, UserCenter.getmLogin().getResult().getId(), Rows.get(groupPosition).getId(), "2", rowXiaNum);

            }
        });
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // JUBaoActivity receives the message id and column id under the keys "messageId"
                // and "columnId".
                Bundle bundle = new Bundle();
                bundle.putString("messageId", Rows.get(groupPosition).getId());
                bundle.putString("columnId", columnId);
                Tools.bundle(mContext, JUBaoActivity.class, bundle);

            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so the child's ImageViews act only through their own click
        // listeners.
        return false;
    }

    /**
     * Posts the vote to communalClick with every argument as a form body parameter; num is the
     * counter TextView to bump once the server accepts the vote.
     */
    private void getClick(String messageId,String columnId, String memberUserId, String types, final String clickType, String content, String grade, final TextView num) {
        RequestParams entity = new RequestParams(InfoItems.communalClick);
        entity.addBodyParameter("messageId", messageId);
        entity.addBodyParameter("columnId", columnId);
        entity.addBodyParameter("memberUserId", memberUserId);
        entity.addBodyParameter("type", types);
        entity.addBodyParameter("clickType", clickType);
        entity.addBodyParameter("content", content);
        entity.addBodyParameter("grade", grade);
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", result + "");
                Result resultBean = GetData.getData(Result.class, result);
                // Only a result of "true" changes the display, and only for clickType "1" or "2";
                // for either one the shown count goes up by one, so "12" becomes "13".
                if (resultBean.getResult().equals("true")) {
                    if (clickType.equals("1")) {
                        Log.e("==1111====", Integer.parseInt(num.getText().toString()) + "");
                        // The counter's text must parse as an integer, otherwise Integer.parseInt
                        // throws a NumberFormatException.
                        num.setText((Integer.parseInt(num.getText().toString()) + 1) + "");
                    } else if (clickType.equals("2")) {
                        Log.e("==2222====", Integer.parseInt(num.getText().toString()) + "");
                        num.setText((Integer.parseInt(num.getText().toString()) + 1) + "");
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Sends a GET to checkExist for this member, message and clickType, with type fixed to "1",
     * and only on a negative answer goes on to getClick with the same ids.
     */
    private void panduandianzan(final String columnId, final String memberUserId, final String messageId, final String clickType, final TextView num) {

        RequestParams entity = new RequestParams(InfoItems.checkExist);
        entity.addBodyParameter("columnId", columnId);
        entity.addBodyParameter("memberUserId", memberUserId);
        entity.addBodyParameter("messageId", messageId);
        entity.addBodyParameter("type", "1");
        entity.addBodyParameter("clickType", clickType);

        x.http().get(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("=================", result + "");
                Result resultBean = GetData.getData(Result.class, result);
                // "true" means the member has already voted on this message, so a toast asks the
                // user not to vote again and no vote is sent.
                if (resultBean.getResult().equals("true")) {
                    Toasts.show(mContext, " 请勿重复点击");
                } else {
                    if (clickType.equals("1")) {
                        // The vote is posted only from inside the check's callback, which keeps
                        // the check and the vote in order; content and grade are sent empty.
                        getClick(messageId,columnId, memberUserId, "1", "1", "", "", num);
                    } else if (clickType.equals("2")) {
                        getClick(messageId,columnId, memberUserId, "1", "2", "", "", num);

                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
