/*
 * Shows the server's school list in a searchable ListView and hands the picked school back to the
 * caller. initWidget builds the views and starts the download, then onCreate attaches the query
 * listener, and each keystroke rebuilds the shown rows from the full list. list keeps every school
 * from the response, while listsou holds the subset currently displayed, and item positions index
 * into listsou. Choosing a row finishes with RESULT_OK and the school's name and id as extras.
 */
package com.oblalio.hischoolactivity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblalio.hischoolactivity.R;
import com.oblalio.hischoolactivity.adapter.SpinnerAdapter;
import com.oblalio.hischoolactivity.base.BaseActivity;
import com.oblalio.hischoolactivity.bean.SchoolList;
import com.oblalio.hischoolactivity.bean.SchoolListResult;
import com.oblalio.hischoolactivity.utils.GetData;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChangeSchoolActivity extends BaseActivity {

   private TextView title;
    private ImageView back;
    private LinearLayout LinBack;

    private SchoolList mSchoolList;

    private SearchView srv1;
    private ListView listView;


    /**
     * Full download, filled once in getCode's success callback; filtering reads it but never
     * changes it.
     */
    ArrayList<SchoolListResult> list = new ArrayList<SchoolListResult>();
    /**
     * Rows currently shown; the adapter and the click handler both use this list, so a position
     * refers to the same school in each.
     */
    ArrayList<SchoolListResult> listsou = new ArrayList<SchoolListResult>();

    @Override
    public void initWidget() {

        setContentView(R.layout.activity_change_school);
        srv1 = (SearchView) findViewById(R.id.srv1);
        listView = (ListView) findViewById(R.id.lv1);

        title = (TextView) findViewById(R.id.title);
        title.setText("选择学校");

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);

        LinBack = (LinearLayout) findViewById(R.id.LinBack);
        LinBack.setOnClickListener(this);

        getCode();

        //item点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent aintent = new Intent();
                // The caller reads these extras as schoolName and schoolId when it handles the
                // RESULT_OK result.
                aintent.putExtra("schoolName", listsou.get(position).getName());
                aintent.putExtra("schoolId", listsou.get(position).getId());
                setResult(Activity.RESULT_OK, aintent);
                finish();

            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.LinBack:
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Attached after super.onCreate because it dereferences srv1, which only initWidget
        // assigns.
        searchView();
    }

    private void searchView() {
        srv1.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to SearchView's default handling; filtering
                // already happened as the text changed.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                Log.e("============", newText + "------");
                Log.e("============", newText.length() + "------");
                //过滤数据
                setFilterText(newText);

                return false;
            }
        });
    }

    //更新listview
    public void setFilterText(String filterText) {
        Log.e("setFilterText", filterText + "------");
        // Clearing first makes each call a fresh filter of list, not a narrowing of the last
        // result. An empty query matches every name, so clearing the box shows all schools again.
        // Example: names North High and South College with filter High leave only North High.
        listsou.clear();
        for (int i = 0; i < list.size(); i++) {

                // The match is a case-sensitive substring test anywhere in the name.
                if (list.get(i).getName().toString().contains(filterText)) {
                    listsou.add(list.get(i));
                }

        }
        listView.setAdapter(new SpinnerAdapter(getApplicationContext(), listsou));
    }





    private void getCode() {
        RequestParams params = new RequestParams("https://203.0.113.10/oblaLio/api/school/schoolList.do");
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("=================", result + "");
                mSchoolList = GetData.getData(SchoolList.class, result);

                // Both lists receive the whole result, so the list appears unfiltered even if a
                // query was typed before the response arrived.
                list.addAll(mSchoolList.getResult());
                listsou.addAll(mSchoolList.getResult());
                listView.setAdapter(new SpinnerAdapter(getApplicationContext(), listsou));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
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
