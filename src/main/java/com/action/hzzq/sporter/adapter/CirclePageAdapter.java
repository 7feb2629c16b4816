/*
 * Binds a list of AllPostInfo posts to rows of a list view, each row showing author, origin, text,
 * date, an image grid and like and follow counts. getView fills each row from the post at its
 * position and attaches click handlers that either open other screens through intents or toggle a
 * like. A like toggle changes the post in the shared list, the row's views and the matching
 * CirclePageInfo record in the local database together, then sends the change to the server
 * through setLike. Server replies reach two listener fields that only report errors, which
 * requires the context to be a BaseActivity.
 */
package com.action.hzzq.sporter.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.activity.ActionDetailsActivity;
import com.action.hzzq.sporter.activity.BaseActivity;
import com.action.hzzq.sporter.activity.CirclePageDetialsActivity;
import com.action.hzzq.sporter.activity.LoginActivity;
import com.action.hzzq.sporter.activity.SearchFriendsMessageActivity;
import com.action.hzzq.sporter.activity.SearchTeamsMessageActivity;
import com.action.hzzq.sporter.database.CirclePageInfoDataBase;
import com.action.hzzq.sporter.database.LoginUserInfoDataBase;
import com.action.hzzq.sporter.database.TeamsInfoDataBase;
import com.action.hzzq.sporter.greendao.CirclePageInfo;
import com.action.hzzq.sporter.greendao.LoginUserInfo;
import com.action.hzzq.sporter.greendao.TeamsInfo;
import com.action.hzzq.sporter.model.AllPostInfo;
import com.action.hzzq.sporter.util.MessageTokenEncode;
import com.action.hzzq.sporter.util.ResponseHelper;
import com.action.hzzq.sporter.util.Tool;
import com.action.hzzq.sporter.util.UrlUtil;
import com.action.hzzq.sporter.util.VolleyQueue;
import com.action.hzzq.sporter.view.DialogHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.roger.quickviewpage.ImageDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CirclePageAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Posts shown by the adapter; the caller's list reference is kept, and like toggles change its
     * items in place, so the caller sees the updated is_liked and likes_num values.
     */
    private ArrayList<AllPostInfo> list;
    /**
     * Login snapshot passed at construction; an empty user guid means not logged in to the like
     * and follow handlers, and the guid keys the database lookups and setLike requests.
     */
    private LoginUserInfo loginUserInfo;

    public CirclePageAdapter(Context context, ArrayList<AllPostInfo> list, LoginUserInfo loginUserInfo) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.loginUserInfo=loginUserInfo;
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
        // Ids are row positions, not post ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder and a newly inflated row are made on every call and the passed convertView
        // is replaced, so no view state carries over between rows.
        final ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.act_circle_page_item, parent, false);

        holder.imageView_circlepage_userimage = (SimpleDraweeView) convertView.findViewById(R.id.imageView_circlepage_userimage);
        holder.textView_circlepage_username = (TextView) convertView.findViewById(R.id.textView_circlepage_username);

        holder.linearLayout_circlepage_fromtype_click = (LinearLayout) convertView.findViewById(R.id.linearLayout_circlepage_fromtype_click);
        holder.textView_circlepage_posttype = (TextView) convertView.findViewById(R.id.textView_circlepage_posttype);

        holder.textView_circlepage_postcontent = (TextView) convertView.findViewById(R.id.textView_circlepage_postcontent);
        holder.gridView_circlepage_postimage = (GridView) convertView.findViewById(R.id.gridView_circlepage_postimage);
        holder.textView_circlepage_postdate = (TextView) convertView.findViewById(R.id.textView_circlepage_postdate);

        holder.linearLayout_circlepage_like_click = (LinearLayout) convertView.findViewById(R.id.linearLayout_circlepage_like_click);
        holder.imageView_circlepage_like = (ImageView) convertView.findViewById(R.id.imageView_circlepage_like);
        holder.textView_circlepage_like_num = (TextView) convertView.findViewById(R.id.textView_circlepage_like_num);

        holder.linearLayout_circlepage_follow_click = (LinearLayout) convertView.findViewById(R.id.linearLayout_circlepage_follow_click);
        holder.textView_circlepage_follow_num = (TextView) convertView.findViewById(R.id.textView_circlepage_follow_num);


        // Text fields are set straight from the post's strings; the like and follow counts are
        // already strings, so no number formatting happens here.
        holder.textView_circlepage_username.setText(list.get(position).getNick_name());
        holder.textView_circlepage_postdate.setText(list.get(position).getForum_dtime());
        // The origin name is shown after a fixed label.
        holder.textView_circlepage_posttype.setText("来自：" + list.get(position).getTarget_from());
        holder.imageView_circlepage_userimage.setImageURI(Uri.parse(list.get(position).getUser_logo()));

        holder.textView_circlepage_postcontent.setText(list.get(position).getForum_content());

        // is_liked is compared as the string "1"; any other value, including "0", shows the
        // unliked icon.
        if (list.get(position).getIs_liked().equals("1")) {
            holder.imageView_circlepage_like.setImageResource(R.drawable.teaminterface_calendar_icon_praise02);
        } else {
            holder.imageView_circlepage_like.setImageResource(R.drawable.teaminterface_calendar_icon_praise01);
        }
        holder.textView_circlepage_like_num.setText(list.get(position).getLikes_num());
        holder.textView_circlepage_follow_num.setText(list.get(position).getForum_follows_num());

        // Posts with images get a grid sized to its rows; posts without images have the grid
        // hidden.
        if (list.get(position).getForum_imgs().size() != 0) {
            PostImageAdapter adapter = new PostImageAdapter(context, list.get(position).getForum_imgs());
            holder.gridView_circlepage_postimage.setAdapter(adapter);
            // Height is ceil(n / 3) rows of 95dp converted to pixels: 3 images give 1 row and
            // 95dp, 4 images give 4 / 3 + 1 = 2 rows and 190dp.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.gridView_circlepage_postimage.getLayoutParams();
            // three images per row, 95dp per row
            linearParams.height = Tool.dip2px(context, ((list.get(position).getForum_imgs().size() % 3 == 0) ? (list.get(position).getForum_imgs().size() / 3) : (list.get(position).getForum_imgs().size() / 3 + 1)) * 95);
            // 285dp equals three 95dp cells across.
            linearParams.width = Tool.dip2px(context, 285);
            holder.gridView_circlepage_postimage.setLayoutParams(linearParams);

            // The tapped index and the whole image list go to the image viewer so it can open at
            // that image; the list is cast to Serializable, so its runtime type must be
            // serializable.
            holder.gridView_circlepage_postimage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int index, long arg3) {
                    Intent intent = new Intent(context, ImageDetailActivity.class);
                    intent.putExtra("Forum_imgs", (Serializable) list.get(position).getForum_imgs());
                    intent.putExtra("list_position", index);
                    context.startActivity(intent);
                }
            });
        } else {
            holder.gridView_circlepage_postimage.setVisibility(View.GONE);
        }

        // Toggling a like requires a non-empty user guid in the snapshot; otherwise a dialog
        // offers to open the login screen.
        holder.linearLayout_circlepage_like_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
                    // Already liked: sends "cancel", then updates the icon, the post's fields and
                    // the database record without waiting for the server. Example: likes_num "5"
                    // becomes "4".
                    if (list.get(position).getIs_liked().equals("1")) {
                        setLike("cancel", list.get(position).getForum_id());
                        holder.imageView_circlepage_like.setImageResource(R.drawable.teaminterface_calendar_icon_praise01);

                        list.get(position).setIs_liked("0");
                        // likes_num must parse as an integer, or parseInt throws
                        // NumberFormatException.
                        list.get(position).setLikes_num(String.valueOf(Integer.parseInt(list.get(position).getLikes_num())- 1));
                        holder.textView_circlepage_like_num.setText(list.get(position).getLikes_num());

                        // The stored record for this user and post is loaded, given the same
                        // is_liked and likes_num, and written back so the local cache matches the
                        // list.
                        CirclePageInfo circlePageInfo= CirclePageInfoDataBase.getInstance(context).getWithUserGuidAndId(loginUserInfo.getUser_guid(),list.get(position).getForum_id());
                        circlePageInfo.setIs_liked(list.get(position).getIs_liked());
                        circlePageInfo.setLikes_num(list.get(position).getLikes_num());
                        CirclePageInfoDataBase.getInstance(context).update(circlePageInfo);

                    } else {

                        // Not liked: sends "likes" and raises the count by one, for example "5" to
                        // "6", mirroring the cancel branch.
                        setLike("likes", list.get(position).getForum_id());
                        holder.imageView_circlepage_like.setImageResource(R.drawable.teaminterface_calendar_icon_praise02);

                        list.get(position).setIs_liked("1");
                        list.get(position).setLikes_num(String.valueOf(Integer.parseInt(list.get(position).getLikes_num())+ 1));
                        holder.textView_circlepage_like_num.setText(list.get(position).getLikes_num());

                        CirclePageInfo circlePageInfo= CirclePageInfoDataBase.getInstance(context).getWithUserGuidAndId(loginUserInfo.getUser_guid(),list.get(position).getForum_id());
                        circlePageInfo.setIs_liked(list.get(position).getIs_liked());
                        circlePageInfo.setLikes_num(list.get(position).getLikes_num());
                        CirclePageInfoDataBase.getInstance(context).update(circlePageInfo);

                    }
                } else {
                    // The same login prompt appears in three handlers; its positive button opens
                    // LoginActivity and closes the dialog.
                    DialogHelper dh = new DialogHelper(context);
                    dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                            dialog.cancel();
                        }
                    });
                    dh.show(context.getResources().getString(R.string.dialog_login_text));
                }

            }

        });

        // Tapping the follow count opens the detail screen with the row position as a string and
        // the post itself, but only when logged in.
        holder.linearLayout_circlepage_follow_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(loginUserInfo.getUser_guid())) {

                    Intent intent = new Intent(context, CirclePageDetialsActivity.class);
                    intent.putExtra("position", String.valueOf(position));
                    intent.putExtra("info", (Serializable) list.get(position));
                    context.startActivity(intent);
                } else {
                    DialogHelper dh = new DialogHelper(context);
                    dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                            dialog.cancel();
                        }
                    });
                    dh.show(context.getResources().getString(R.string.dialog_login_text));
                }

            }

        });

        holder.imageView_circlepage_userimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other handlers, this reads the current login from the database at tap
                // time, so a login made after the adapter was built is seen here.
                LoginUserInfo loginUserInfo= LoginUserInfoDataBase.getInstance(context).getUserInfo();
                if (TextUtils.isEmpty(loginUserInfo.getUser_guid())) {
                    DialogHelper dh = new DialogHelper(context);
                    dh.setPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                            dialog.cancel();
                        }
                    });
                    dh.show(context.getResources().getString(R.string.dialog_login_text));
                } else {
                    // The profile screen receives the post author's guid, logo and nickname, not
                    // the logged-in user's.
                    Intent intent = new Intent(context, SearchFriendsMessageActivity.class);
                    intent.putExtra("user_id", list.get(position).getUser_guid());
                    intent.putExtra("user_logo", list.get(position).getUser_logo());
                    intent.putExtra("nickname", list.get(position).getNick_name());
                    context.startActivity(intent);
                }

            }
        });

        holder.linearLayout_circlepage_fromtype_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // forum_type "1" marks a team post and opens the team screen; any other type
                // treats target_id as an activity id.
                if (list.get(position).getForum_type().equals("1")) {
                    String isMembers = "0";
                    // Membership is a local lookup by user guid and team id; the creator check
                    // below runs only for members.
                    if (TeamsInfoDataBase.getInstance(context).hasTeamsWithGuidAndTeamId(loginUserInfo.getUser_guid(), list.get(position).getTarget_id())) {
                        isMembers = "1";
                    }
                    String is_leader = "0";
                    if (isMembers.equals("1")) {
                        TeamsInfo demo = TeamsInfoDataBase.getInstance(context).getWithGuidAndTeamsInfo(loginUserInfo.getUser_guid(), list.get(position).getTarget_id());
                        // Leader means the team's is_creator field is "1".
                        if (demo.getIs_creator().equals("1")) {
                            is_leader = "1";
                        }
                    }
                    // Both flags are passed as the strings "0" or "1".
                    Intent intent = new Intent(context, SearchTeamsMessageActivity.class);
                    intent.putExtra("team_id", list.get(position).getTarget_id());
                    intent.putExtra("is_members", isMembers);
                    intent.putExtra("is_creator", is_leader);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ActionDetailsActivity.class);
                    intent.putExtra("activity_id", list.get(position).getTarget_id());
                    context.startActivity(intent);
                }

            }

        });

        // Tapping the text opens the same detail screen as the follow count, but without the login
        // check.
        holder.textView_circlepage_postcontent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CirclePageDetialsActivity.class);
                intent.putExtra("position", String.valueOf(position));
                intent.putExtra("info", (Serializable) list.get(position));
                context.startActivity(intent);

            }

        });


        return convertView;
    }

    /**
     * Shared by every setLike call; a failed response is shown through BaseActivity.ShowError, so
     * the context must be a BaseActivity or the cast throws ClassCastException. Successful replies
     * change nothing, since the row and database were updated before the request.
     */
    Response.Listener<JSONObject> setLikeResponseListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            ResponseHelper rh = new ResponseHelper(response);
            if (!rh.isResponseOK()) {
                ((BaseActivity) context).ShowError(rh.getErrorCode(), rh.getErrorMessage());
            }
        }
    };

    /**
     * Network-level failures are shown with an empty error code and the Volley message.
     */
    Response.ErrorListener setLikePostErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            ((BaseActivity) context).ShowError("", error.getMessage());
        }
    };

    private void setLike(String command, String id) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("actioncode", "forum_likes");
        hashMap.put("user_guid", loginUserInfo.getUser_guid());
        hashMap.put("forum_id", id);
        hashMap.put("todo", command);

        final String timestamp = Tool.getTimeStamp();
        hashMap.put("timestamp", timestamp);
        final String timestamptoken = MessageTokenEncode.getTimeStampToken(timestamp);
        hashMap.put("token", MessageTokenEncode.getUserGuidToken(timestamptoken, loginUserInfo.getUser_guid()));

        VolleyQueue.getInstance(context).onRequestPost(hashMap, UrlUtil.URL_FORUM, setLikeResponseListener, setLikePostErrorListener);
    }

    /**
     * References to one row's views, filled in getView and captured by that row's click handlers;
     * it is never stored as the row's tag.
     */
    public class ViewHolder {
        public SimpleDraweeView imageView_circlepage_userimage;
        public TextView textView_circlepage_username;
        public LinearLayout linearLayout_circlepage_fromtype_click;
        public TextView textView_circlepage_posttype;
        public TextView textView_circlepage_postcontent;
        public GridView gridView_circlepage_postimage;
        public TextView textView_circlepage_postdate;
        public LinearLayout linearLayout_circlepage_like_click;
        public ImageView imageView_circlepage_like;
        public TextView textView_circlepage_like_num;
        public LinearLayout linearLayout_circlepage_follow_click;
        public TextView textView_circlepage_follow_num;


    }

}
