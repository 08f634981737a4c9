/*
 * Fetches the help entries from the server and shows each one as a title-and-text row in a
 * vertical list. onCreateView inflates the layout, keeps its LinearLayout in helpList and then
 * starts an xUtils POST to Help.get. onSuccess parses the JSON string with GetData into GetHelp
 * and appends one inflated item_ti_yan row per result row to helpList. A failed or cancelled
 * request shows a long toast on the application context instead.
 */
package com.oblalio.hischoolactivity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.api.Help;
import com.oblalio.hischoolactivity.base.BaseFragment;
import com.oblalio.hischoolactivity.bean.GetHelp;
import com.oblalio.hischoolactivity.bean.HelpResultRows;
import com.oblalio.hischoolactivity.utils.GetData;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 使用帮助Fragment: the help entries, one title and text each.
 */
public class UserHelpFragment extends BaseFragment {
    private LinearLayout helpList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        helpList = (LinearLayout) view.findViewById(R.id.helpList);
        // The request starts only after helpList is assigned, because the success callback appends
        // rows to it; each time the view is created, a new request fills the new container.
        getHelp();
        return view;
    }

    private void getHelp() {
        RequestParams params = new RequestParams(Help.get);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                GetHelp help = GetData.getData(GetHelp.class, result);
                // Rows are added in the order the server sends them; an empty row list leaves the
                // container empty, with no message.
                for (HelpResultRows row : help.getResult().getRows()) {
                    View item = getLayoutInflater().inflate(R.layout.item_ti_yan, helpList, false);
                    ((TextView) item.findViewById(R.id.title)).setText(row.getTitle());
                    ((TextView) item.findViewById(R.id.content)).setText(row.getContent());
                    helpList.addView(item);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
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
}
