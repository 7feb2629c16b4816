/*
 * Binds a list of RoundDataInfo matches to rows showing time, venue, both teams' logos and names,
 * and either placeholder scores or the winner's and loser's scores placed on the home or away
 * side. Rows are inflated once, their child views are cached in a ViewHolder kept as the view's
 * tag, and they are refilled on every getView call. A match is removed through deleteGroup, which
 * posts a signed request. The shared response listener then drops the row at the stored index from
 * the list the caller passed in, tells the caller's Handler which index went, and refreshes the
 * adapter.
 */
package com.action.hzzq.sporter.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.model.RoundDataInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class EditScoreScheduleGroupAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private Context context;
    private ArrayList<RoundDataInfo> list;
    private int selectItemIndex = -1;
    private boolean selectHome = false;
    private Activity activity;
    private String activity_id;
    /**
     * Receives one REMOVE_MODEL message after each accepted delete, so the owner can react to the
     * removed index.
     */
    private Handler handler;
    /**
     * Message code put in Message.what for a removed match; whatever handles this Handler's
     * messages must match on this value.
     */
    private static final int REMOVE_MODEL = 101;

    public EditScoreScheduleGroupAdapter(Activity activity, Context context, ArrayList<RoundDataInfo> list, String activity_id, Handler handler) {
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.activity = activity;
        this.activity_id = activity_id;
        this.handler = handler;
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
        // Ids are plain positions, so they shift after a row is removed and do not identify a
        // match.
        return position;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated, not on
     * every rebind.
     */
    public class ViewHolder {
        public TextView textView_schedulegroup_item_time;
        public SimpleDraweeView imageView_schedulegroup_item_home, imageView_schedulegroup_item_away;
        public TextView textView_schedulegroup_item_homename, textView_schedulegroup_item_awayname;
        public TextView textView_schedulegroup_item_home_score, textView_schedulegroup_item_away_score;
        public ImageView imageView_schedulegroup_item_win_icon;
        public LinearLayout linearLayout_schedulegroup_item_score_layout;
        public TextView textView_schedulegroup_item_address;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false gives the row layout params from the list
            // without adding the row to it.
            view = layoutInflater.inflate(R.layout.schedule_edit_score_list_item, viewGroup, false);
            holder.textView_schedulegroup_item_time = (TextView) view.findViewById(R.id.textView_schedulegroup_item_time);
            holder.imageView_schedulegroup_item_home = (SimpleDraweeView) view.findViewById(R.id.imageView_schedulegroup_item_home);
            holder.imageView_schedulegroup_item_away = (SimpleDraweeView) view.findViewById(R.id.imageView_schedulegroup_item_away);
            holder.textView_schedulegroup_item_homename = (TextView) view.findViewById(R.id.textView_schedulegroup_item_homename);
            holder.textView_schedulegroup_item_awayname = (TextView) view.findViewById(R.id.textView_schedulegroup_item_awayname);
            holder.textView_schedulegroup_item_home_score = (TextView) view.findViewById(R.id.textView_schedulegroup_item_home_score);
            holder.textView_schedulegroup_item_away_score = (TextView) view.findViewById(R.id.textView_schedulegroup_item_away_score);
            holder.imageView_schedulegroup_item_win_icon = (ImageView) view.findViewById(R.id.imageView_schedulegroup_item_win_icon);
            holder.linearLayout_schedulegroup_item_score_layout = (LinearLayout) view.findViewById(R.id.linearLayout_schedulegroup_item_score_layout);
            holder.textView_schedulegroup_item_address = (TextView) view.findViewById(R.id.textView_schedulegroup_item_address);

            // Stored as the tag so the else branch below can recover the cached views from a
            // recycled row.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Every field, color and icon is set on each call, in every result branch, because a
        // recycled row still shows the previous match until overwritten.
        holder.textView_schedulegroup_item_address.setText(list.get(position).getMatch_address());
        // Each space becomes a line break, so a time value such as "A B" renders as A above B in
        // the time column.
        holder.textView_schedulegroup_item_time.setText(list.get(position).getMatch_time().replace(" ", "\n"));
        holder.imageView_schedulegroup_item_home.setImageURI(Uri.parse(list.get(position).getMatch_home_logo()));
        holder.imageView_schedulegroup_item_away.setImageURI(Uri.parse(list.get(position).getMatch_away_logo()));
        holder.textView_schedulegroup_item_homename.setText(list.get(position).getMatch_home_name());
        holder.textView_schedulegroup_item_awayname.setText(list.get(position).getMatch_away_name());
        // A null or empty winner guid means the match has no result yet, so both scores show
        // placeholder text and names and scores all use the hint color.
        if (TextUtils.isEmpty(list.get(position).getWinner_guid())) {
            holder.linearLayout_schedulegroup_item_score_layout.setVisibility(View.VISIBLE);
            holder.textView_schedulegroup_item_home_score.setText("暂无");
            holder.textView_schedulegroup_item_away_score.setText("暂无");
            holder.textView_schedulegroup_item_home_score.setTextColor(
                    context.getResources().getColor(R.color.activity_publicaction_hint));
            holder.textView_schedulegroup_item_away_score.setTextColor(
                    context.getResources().getColor(R.color.activity_publicaction_hint));
            holder.textView_schedulegroup_item_homename.setTextColor(
                    context.getResources().getColor(R.color.activity_publicaction_hint));
            holder.textView_schedulegroup_item_awayname.setTextColor(
                    context.getResources().getColor(R.color.activity_publicaction_hint));
            // Icon 03 marks a match without a result, 02 below a home win and 01 an away win.
            holder.imageView_schedulegroup_item_win_icon.setImageResource(R.drawable.competitionactivities_lineargraph03);
        } else {
            holder.linearLayout_schedulegroup_item_score_layout.setVisibility(View.VISIBLE);
            // The winner's score goes to whichever side's guid matches. Any winner guid other than
            // the home guid is treated as an away win, e.g. a winner equal to the away guid puts
            // winner_score in the away field and loser_score in the home field.
            if (list.get(position).getWinner_guid().equals(list.get(position).getMatch_home_guid())) {
                holder.textView_schedulegroup_item_home_score.setText(list.get(position).getWinner_score());
                holder.textView_schedulegroup_item_away_score.setText(list.get(position).getLoser_score());
                // The winning side's name and score turn white, and the losing side keeps the hint
                // color.
                holder.textView_schedulegroup_item_home_score.setTextColor(
                        context.getResources().getColor(R.color.white));
                holder.textView_schedulegroup_item_away_score.setTextColor(
                        context.getResources().getColor(R.color.activity_publicaction_hint));
                holder.textView_schedulegroup_item_homename.setTextColor(
                        context.getResources().getColor(R.color.white));
                holder.textView_schedulegroup_item_awayname.setTextColor(
                        context.getResources().getColor(R.color.activity_publicaction_hint));
                holder.imageView_schedulegroup_item_win_icon.setImageResource(R.drawable.competitionactivities_lineargraph02);
            } else {
                holder.textView_schedulegroup_item_home_score.setText(list.get(position).getLoser_score());
                holder.textView_schedulegroup_item_away_score.setText(list.get(position).getWinner_score());
                holder.textView_schedulegroup_item_home_score.setTextColor(
                        context.getResources().getColor(R.color.activity_publicaction_hint));
                holder.textView_schedulegroup_item_away_score.setTextColor(
                        context.getResources().getColor(R.color.white));
                holder.textView_schedulegroup_item_homename.setTextColor(
                        context.getResources().getColor(R.color.activity_publicaction_hint));
                holder.textView_schedulegroup_item_awayname.setTextColor(
                        context.getResources().getColor(R.color.white));
                holder.imageView_schedulegroup_item_win_icon.setImageResource(R.drawable.competitionactivities_lineargraph01);
            }
        }

        return view;
    }

    /**
     * Builds the delete request from the logged-in user's guid and the match id at position, with
     * a token chained from the timestamp token and the user guid, and posts it. The result arrives
     * later in one of the two listeners below.
     */
    private void deleteGroup(int position) {
        // Kept in a field because the shared listeners get no position, so the response always
        // acts on the index of the most recent call.
        delete_index = position;
        LoginUserInfoDataBase loginUserInfoDataBase = LoginUserInfoDataBase.getInstance(activity);
        LoginUserInfo loginUserInfo = loginUserInfoDataBase.getUserInfo();
        HashMap<String, String> deleteMap = new HashMap<>();
        deleteMap.put("actioncode", "activity_delete_match");
        deleteMap.put("user_guid", loginUserInfo.getUser_guid());
        deleteMap.put("match_id", list.get(position).getMatch_id());
        // The timestamp sent in the map and the one used for the token must be the same value, so
        // it is read once.
        String timeStamp = Tool.getTimeStamp();
        deleteMap.put("timestamp", timeStamp);
        String tokenString = MessageTokenEncode.getTimeStampToken(timeStamp);
        deleteMap.put("token", MessageTokenEncode.getUserGuidToken(tokenString,
                loginUserInfo.getUser_guid()));
        VolleyQueue volleyQueue = VolleyQueue.getInstance(activity);
        volleyQueue.onRequestPost(deleteMap, UrlUtil.URL_ACTIVITY,
                this.deleteGroupResponseListener, this.deleteGroupErrorListener);
    }

    /**
     * Index of the row whose delete request was last sent; read only by the response listener.
     */
    private int delete_index;
    Response.Listener<JSONObject> deleteGroupResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                // Removing from list edits the caller's list too, since the adapter holds the same
                // reference; getCount is one lower before the refresh below.
                list.remove(delete_index);
                Message message = new Message();
                // arg1 carries the removed index, e.g. deleting row 2 sends what REMOVE_MODEL with
                // arg1 2.
                message.arg1 = delete_index;
                message.what = REMOVE_MODEL;
                handler.sendMessage(message);
                // Redraws from the shortened data, so rows after the removed one move up one
                // position.
                notifyDataSetChanged();
            } else {
                // A response that ResponseHelper does not accept leaves the list untouched and
                // only shows a toast.
                Toast.makeText(activity, R.string.tip_delete_error, Toast.LENGTH_LONG).show();
            }
        }
    };

    Response.ErrorListener deleteGroupErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Network or server failures show the Volley message under an empty title; the list
            // and delete_index are left as they were.
            Tool.ShowError(activity, "", error.getMessage());
        }
    };

}
