/*
 * Binds a list of NewsInfo messages to list rows, choosing each row's title, avatar or category
 * icon and review controls from the message's code, read flag and status. Tapping pass or refuse
 * first records the decision locally: it sets the status and read flag, saves the row through
 * NewsInfoDataBase and redraws the list. upExamineData then posts that decision to the message
 * endpoint. A successful reply is read as a JSON array of friend records, and each record is
 * stored through FriendsInfoDataBase with an alphabetical sort letter. The click handlers pass the
 * row and the decision to the request through the shared fields selectItem and apply_return, so
 * those fields must be set before upExamineData runs.
 */
package com.action.hzzq.sporter.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.BaseActivity;
import com.action.hzzq.sporter.alphabeticalorder.CharacterParser;
import com.action.hzzq.sporter.database.FriendsInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.NewsInfoDataBase;
import com.action.hzzq.sporter.greendao.FriendsInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.NewsInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<NewsInfo> list;
    /**
     * Logged-in user read once at construction; its guid is sent with every review request and
     * stamped as the owner of every friend saved from a reply.
     */
    private LoginUserInfo loginUserInfo;
    /**
     * Decision sent to the server: "0" for refuse, "1" for pass; written by a click handler
     * immediately before upExamineData reads it.
     */
    private String apply_return;
    /**
     * Position of the most recently tapped row; the click handlers set it and then use it to index
     * the list.
     */
    private int selectItem;
    /**
     * First character of the message code of the row being bound; it is overwritten on every
     * getView call.
     */
    private String code;

    public NewsAdapter(Context context, List<NewsInfo> list) {
        super();
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, and the click handlers change its NewsInfo
        // elements in place, so those changes are visible to the caller too.
        this.list = list;
        // Read only here, so later login changes do not reach an adapter that already exists.
        loginUserInfo = LoginUserInfoDataBase.getInstance(context).getUserInfo();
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
        // The id is just the position, so it does not follow a message if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated once and its child views are cached in a tag; recycled rows reuse
        // that holder. Every view state below must therefore be set on each branch, or the row
        // keeps settings from the message it last showed.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.act_news_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView_newslist_item_title.setText(list.get(position).getMessage_title());
        // Read messages ("1") get a white title; any other value uses act_text_colors.
        if (list.get(position).getMessage_is_read().equals("1")) {
            viewHolder.textView_newslist_item_title.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            viewHolder.textView_newslist_item_title.setTextColor(context.getResources().getColor(R.color.act_text_colors));
        }
        viewHolder.textView_newslist_item_content.setText(list.get(position).getMessage_content());
        // The first digit of the message code selects the message category
        code = list.get(position).getMessage_code().substring(0, 1);
        // Category 1 hides the logo, shows the sender's avatar loaded from its URL, and replaces
        // the message title set above with the sender's nickname.
        if (code.equals("1")) {
            viewHolder.imageView_newslist_item_friends_head.setVisibility(View.VISIBLE);
            viewHolder.imageView_newslist_item_logo.setVisibility(View.GONE);
            viewHolder.imageView_newslist_item_friends_head.setImageURI(Uri.parse(list.get(position).getFrom_user_logo()));
            viewHolder.textView_newslist_item_title.setText(list.get(position).getFrom_user_nickname());
        } else if (code.equals("2")) {
            viewHolder.imageView_newslist_item_friends_head.setVisibility(View.GONE);
            viewHolder.imageView_newslist_item_logo.setVisibility(View.VISIBLE);
            viewHolder.imageView_newslist_item_logo.setImageResource(R.drawable.team_message_logo);
        } else if (code.equals("3")) {
            viewHolder.imageView_newslist_item_friends_head.setVisibility(View.GONE);
            viewHolder.imageView_newslist_item_logo.setVisibility(View.VISIBLE);
            viewHolder.imageView_newslist_item_logo.setImageResource(R.drawable.activity_message_logo);
        } else {
            viewHolder.imageView_newslist_item_friends_head.setVisibility(View.GONE);
            viewHolder.imageView_newslist_item_logo.setVisibility(View.VISIBLE);
            viewHolder.imageView_newslist_item_logo.setImageResource(R.drawable.login_tyk_logo);
        }
        // These message codes carry a request that can be passed or refused
        if (list.get(position).getMessage_code().equals("101") || list.get(position).getMessage_code().equals("201") || list.get(position).getMessage_code().equals("301") || list.get(position).getMessage_code().equals("306")) {
            viewHolder.linearLayout_newslist_item_examine_background.setVisibility(View.VISIBLE);
            viewHolder.linearLayout_newslist_item_need_examine_background.setVisibility(View.GONE);
            // Status "0" shows the refused text and icon, "1" the passed text and icon, and "2"
            // swaps in the layout that still needs a decision.
            if (list.get(position).getMessage_status().equals("0")) {
                viewHolder.textView_newslist_item_result.setText(context.getResources().getString(R.string.textView_newslist_item_result_refuse));
                viewHolder.imageView_newslist_item_examine_logo.setImageResource(R.drawable.message_uncheck);
            } else if (list.get(position).getMessage_status().equals("1")) {
                viewHolder.textView_newslist_item_result.setText(context.getResources().getString(R.string.textView_newslist_item_result_pass));
                viewHolder.imageView_newslist_item_examine_logo.setImageResource(R.drawable.checked);
            } else if (list.get(position).getMessage_status().equals("2")) {
                viewHolder.linearLayout_newslist_item_need_examine_background.setVisibility(View.VISIBLE);
                viewHolder.linearLayout_newslist_item_examine_background.setVisibility(View.GONE);

            }
        } else {
            // Both review layouts are hidden, so a recycled row from a reviewable message shows no
            // buttons here.
            viewHolder.linearLayout_newslist_item_examine_background.setVisibility(View.GONE);
            viewHolder.linearLayout_newslist_item_need_examine_background.setVisibility(View.GONE);
        }
        // Listeners are attached again on every bind so that the captured position matches the
        // message this row now shows.
        viewHolder.relativeLayout_newslist_item_refuse_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are set first because upExamineData reads apply_return and is passed
                // selectItem. The local save and the redraw happen before any reply arrives, so
                // the row shows the decision even if the request later fails.
                selectItem = position;
                apply_return = "0";
                list.get(selectItem).setMessage_status("0");
                list.get(selectItem).setMessage_is_read("1");
                NewsInfoDataBase.getInstance(context).update(list.get(selectItem));
                notifyDataSetChanged();
                upExamineData(selectItem);
            }
        });

        viewHolder.relativeLayout_newslist_item_pass_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem = position;
                apply_return = "1";
                list.get(selectItem).setMessage_status("1");
                list.get(selectItem).setMessage_is_read("1");
                NewsInfoDataBase.getInstance(context).update(list.get(selectItem));
                notifyDataSetChanged();
                upExamineData(selectItem);
            }
        });

        return convertView;
    }

    public class ViewHolder {
        SimpleDraweeView imageView_newslist_item_friends_head;
        ImageView imageView_newslist_item_logo, imageView_newslist_item_examine_logo;
        TextView textView_newslist_item_title, textView_newslist_item_content, textView_newslist_item_result;
        LinearLayout linearLayout_newslist_item_need_examine_background, linearLayout_newslist_item_examine_background;
        RelativeLayout relativeLayout_newslist_item_refuse_button, relativeLayout_newslist_item_pass_button;

        public ViewHolder(View view) {
            imageView_newslist_item_friends_head = (SimpleDraweeView) view.findViewById(R.id.imageView_newslist_item_friends_head);
            imageView_newslist_item_logo = (ImageView) view.findViewById(R.id.imageView_newslist_item_logo);
            imageView_newslist_item_examine_logo = (ImageView) view.findViewById(R.id.imageView_newslist_item_examine_logo);
            textView_newslist_item_title = (TextView) view.findViewById(R.id.textView_newslist_item_title);
            textView_newslist_item_content = (TextView) view.findViewById(R.id.textView_newslist_item_content);
            textView_newslist_item_result = (TextView) view.findViewById(R.id.textView_newslist_item_result);
            linearLayout_newslist_item_need_examine_background = (LinearLayout) view.findViewById(R.id.linearLayout_newslist_item_need_examine_background);
            linearLayout_newslist_item_examine_background = (LinearLayout) view.findViewById(R.id.linearLayout_newslist_item_examine_background);
            relativeLayout_newslist_item_refuse_button = (RelativeLayout) view.findViewById(R.id.relativeLayout_newslist_item_refuse_button);
            relativeLayout_newslist_item_pass_button = (RelativeLayout) view.findViewById(R.id.relativeLayout_newslist_item_pass_button);
        }
    }


    /**
     * Builds a POST for action "message_apply_check" with the user guid, message id, decision and
     * a timestamp. The token is chained: the timestamp gives a timestamp token, and that token is
     * combined with the user guid to make the sent token.
     */
    private void upExamineData(int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("actioncode", "message_apply_check");
        params.put("user_guid", loginUserInfo.getUser_guid());
        params.put("message_id", list.get(position).getMessage_id());
        params.put("apply_return", apply_return);
        String timestamp = Tool.getTimeStamp();
        params.put("timestamp", timestamp);
        String timestamp_token = MessageTokenEncode.getTimeStampToken(timestamp);
        String user_guid_token = MessageTokenEncode.getUserGuidToken(timestamp_token,
                loginUserInfo.getUser_guid());
        params.put("token", user_guid_token);
        VolleyQueue.getInstance(context).onRequestPost(params, UrlUtil.URL_MESSAGE,
                upExamineResponseListener, upExamineDataErrorListener);
    }

    /**
     * On an OK reply, each element of the data array becomes a FriendsInfo owned by the logged-in
     * user and is added to the friends store. Otherwise the server's error code and message are
     * shown on the hosting activity.
     */
    Response.Listener<JSONObject> upExamineResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (rh.isResponseOK()) {
                // A JSONException on any required field leaves the loop, so friends from earlier
                // elements stay saved and later elements are skipped.
                try {
                    JSONArray jsonArray = rh.getDataJsonArray();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        FriendsInfo friendsInfo = new FriendsInfo();
                        friendsInfo.setUser_guid(loginUserInfo.getUser_guid());
                        friendsInfo.setNickname(jsonObject.getString("nickname"));
                        friendsInfo.setLogo(jsonObject.getString("logo"));
                        friendsInfo.setFriends_user_guid(jsonObject.getString("friends_user_guid"));
                        friendsInfo.setFriends_id(jsonObject.getString("friends_id"));
                        friendsInfo.setFriends_city(jsonObject.getString("friends_city"));
                        friendsInfo.setFriends_sex(jsonObject.getString("friends_sex"));
                        friendsInfo.setFriends_age(jsonObject.getString("age"));
                        friendsInfo.setFriends_height(jsonObject.getString("height"));
                        friendsInfo.setFriends_weight(jsonObject.getString("weight"));
                        CharacterParser characterParser = CharacterParser.getInstance();
                        // The sort letter is the first character of getSelling's result for the
                        // nickname, in upper case. A result starting with "z" gives "Z"; one
                        // starting with a digit or symbol fails the [A-Z] test and gives "#".
                        String sortString = characterParser.getSelling(friendsInfo.getNickname()).substring(0, 1).toUpperCase();
                        if (sortString.matches("[A-Z]")) {
                            friendsInfo.setSortLetters(sortString.toUpperCase());
                        } else {
                            friendsInfo.setSortLetters("#");
                        }
                        // Taken from the device clock at the moment the reply is parsed, not from
                        // the reply.
                        friendsInfo.setAdd_timestamp(Tool.getTime());
                        // These fields are optional. A missing one ends this inner block, but the
                        // friend is still added with whatever was set before the failure.
                        try {
                            friendsInfo.setFriends_tags(jsonObject.getString("friends_tags"));
                            friendsInfo.setFriends_level(jsonObject.getString("friends_level"));
                            JSONObject attr_sport = jsonObject.getJSONArray("friends_attribute").getJSONObject(0)
                                    .getJSONArray("sport").getJSONObject(0);
                            // Stores six comma-separated values, in the order atk, def, in, out,
                            // pow, tec, taken from the first sport entry of the first attribute
                            // object.
                            friendsInfo.setFriends_attack(attr_sport.getString("attr_atk") + "," +
                                    attr_sport.getString("attr_def") + "," +
                                    attr_sport.getString("attr_in") + "," +
                                    attr_sport.getString("attr_out") + "," +
                                    attr_sport.getString("attr_pow") + "," +
                                    attr_sport.getString("attr_tec"));
                        } catch (JSONException e) {
                        }
                        FriendsInfoDataBase.getInstance(context).add(friendsInfo);
                    }
                } catch (JSONException e) {

                }
            } else {
                ((BaseActivity) context).ShowError(rh.getErrorCode(),
                        rh.getErrorMessage());
            }
        }
    };

    /**
     * A network failure shows an empty error code with the Volley message, and this requires the
     * context to be a BaseActivity.
     */
    Response.ErrorListener upExamineDataErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ((BaseActivity) context).ShowError("", error.getMessage());
        }
    };
}
