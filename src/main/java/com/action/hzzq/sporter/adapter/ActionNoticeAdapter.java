/*
 * Shows a list of activity notices, each row holding the notice text, its date and time, and a
 * delete icon that only leaders can see. Tapping the icon on a row whose is_member flag is "1"
 * opens a confirm dialog, and confirming posts a signed delete request for that notice id. When
 * the server replies, the inner listener finds the row with that id, stores its index in
 * selectItem and passes the reply to deleteNoticeResponseListener. That listener uses the index to
 * drop the row and redraw the list. If no rows are left, it sends a local broadcast.
 */
package com.action.hzzq.sporter.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.model.ActionNoticeInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ActionNoticeAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Holds the caller's list object itself, so rows removed here also disappear from the caller's
     * list.
     */
    private ArrayList<ActionNoticeInfo> list = null;
    // Row removed from the list once the server confirms the deletion
    private int selectItem;
    /**
     * Decides only whether the delete icon is visible; the click listener is attached to every row
     * either way.
     */
    private boolean is_leader;

    public ActionNoticeAdapter(Context c, ArrayList<ActionNoticeInfo> list, boolean is_leader) {
        this.layoutInflater = LayoutInflater.from(c);
        this.context = c;
        this.list = list;
        this.is_leader = is_leader;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids move when a row above is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row returns its existing holder from its tag, so this new holder is only used
        // when a row is first inflated.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.act_action_messagenotifcation_item, parent, false);
            holder.textView_action_message_notification_data = (TextView) convertView.findViewById(R.id.textView_action_message_notification_data);
            holder.textView_action_message_notification_time = (TextView) convertView.findViewById(R.id.textView_action_message_notification_time);
            holder.textView_action_message_notification_notice = (TextView) convertView.findViewById(R.id.textView_action_message_notification_notice);
            holder.imageView_action_message_notification_delete = (ImageView) convertView.findViewById(R.id.imageView_action_message_notification_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textView_action_message_notification_notice.setText(list.get(position).getNotice_content());
        // The date view gets the text before the first space and the time view gets the text after
        // it; a value with no space has no time[1], and reading it throws.
        String[] time = list.get(position).getNotice_time().split(" ");
        holder.textView_action_message_notification_data.setText(time[0]);
        holder.textView_action_message_notification_time.setText(time[1]);

        if (is_leader) {
            holder.imageView_action_message_notification_delete.setVisibility(View.VISIBLE);
        } else {
            holder.imageView_action_message_notification_delete.setVisibility(View.INVISIBLE);
        }

        holder.imageView_action_message_notification_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rows whose is_member flag is exactly "1" open the dialog; taps on other
                // rows do nothing.
                if (list.get(position).getIs_member().equals("1")) {
                    final DialogHelper dh = new DialogHelper(context);
                    dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Each request carries its own notice id; the row to remove is looked
                            // up by that id when its reply arrives.
                            deleteNotice(list.get(position).getNotice_id());
                            dialog.cancel();
                        }
                    });
                    dh.show("确定删除公告吗？");
                }
            }
        });


        return convertView;
    }

    private void deleteNotice(final String id) {
        LoginUserInfo loginUserInfo = LoginUserInfoDataBase.getInstance(context).getUserInfo();
        HashMap<String, String> deleteMap = new HashMap<>();
        deleteMap.put("actioncode", "activity_delete_notice");
        deleteMap.put("user_guid", loginUserInfo.getUser_guid());
        deleteMap.put("notice_id", id);

        // The token is built in two steps: first from the timestamp, then combined with the user
        // guid. The same timestamp is also sent in the request.
        String timeStamp = Tool.getTimeStamp();
        deleteMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        deleteMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString, loginUserInfo.getUser_guid()));

        VolleyQueue.getInstance(context).onRequestPost(deleteMap, UrlUtil.URL_ACTIVITY, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Reset before the search, so a reply for a notice that is no longer listed leaves
                // selectItem at -1 and removes nothing.
                selectItem = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (id.equals(list.get(i).getNotice_id())) {
                        selectItem = i;
                        break;
                    }
                }
                // selectItem is set just before this call, and the shared listener reads it there.
                // The listener therefore depends on being called from this path right after the
                // search.
                deleteNoticeResponseListener.onResponse(response);
            }
        }, deleteNoticeErrorListener);

    }

    Response.Listener<JSONObject> deleteNoticeResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                // Removes the row where the reply's notice id was found, if it is still listed.
                if (selectItem >= 0) {
                    list.remove(selectItem);
                }
                // Runs even when no row was removed, so the list is redrawn on every successful
                // reply.
                notifyDataSetChanged();
                Toast.makeText(context, R.string.tip_delete_notice_success, Toast.LENGTH_LONG).show();
                // Only the reply that empties the list sends the broadcast. For example, deleting
                // the last of two notices leaves size 0 and sends it.
                if (list.size() == 0) {
                    LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
                    Intent intent = new Intent();
                    intent.setAction("com.action.hzzq.UPDATE_ACTION_NOTICE_LINE");
                    mLocalBroadcastManager.sendBroadcast(intent);
                }
            } else {
                // A failed reply leaves the list unchanged and shows the server's error code and
                // message.
                Tool.ShowError(context, rh.getErrorCode(), rh.getErrorMessage());
            }

        }
    };

    Response.ErrorListener deleteNoticeErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Network-level failures have no server error code, so an empty code is passed with
            // Volley's message.
            Tool.ShowError(context, "", error.getMessage());
        }
    };

    /**
     * Caches a row's views in its tag so recycled rows skip the findViewById lookups.
     */
    public class ViewHolder {
        public TextView textView_action_message_notification_data;
        public TextView textView_action_message_notification_time;
        public TextView textView_action_message_notification_notice;
        public ImageView imageView_action_message_notification_delete;
    }
}
