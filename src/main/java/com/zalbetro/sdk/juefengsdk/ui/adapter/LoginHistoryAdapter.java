/*
 * Backs a popup list of remembered login names loaded through UserDao, with one row per
 * LoginHistoryBean showing the name and a delete control. Deleting a row removes the account from
 * the database and from the history list, then refreshes the list. The popup closes once no
 * entries remain. The list passed in is changed in place, so the caller sees each removal.
 */
package com.zalbetro.sdk.juefengsdk.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalbetro.sdk.juefengsdk.data.db.UserDao;
import com.zalbetro.sdk.juefengsdk.base.utils.ResourceUtils;
import com.zalbetro.sdk.juefengsdk.services.bean.LoginHistoryBean;

import java.util.List;

public class LoginHistoryAdapter extends BaseAdapter{
    private Context context;
    private List<LoginHistoryBean>history;
    private PopupWindow popupWindow;
    private UserDao userDao;
    public LoginHistoryAdapter(Context context, List<LoginHistoryBean> history, UserDao userDao,PopupWindow popupWindow) {
        this.context = context;
        this.history = history;
        this.userDao=userDao;
        this.popupWindow=popupWindow;
    }

    @Override
    public int getCount() {
        return history.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Every row is inflated fresh and convertView is ignored. Layout and view ids are looked
        // up by name through ResourceUtils.
        View view = View.inflate(context, ResourceUtils.getLayoutId(context,"sdk_item_login_history"),null);
        TextView userName = (TextView) view.findViewById(ResourceUtils.getId(context,"sdk_user_accout_history"));
        TextView delete = (TextView) view.findViewById(ResourceUtils.getId(context,"sdk_delete_this_history"));
        userName.setText(history.get(position).getUsername());
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // deleteUser removes every stored row with this name, while only this one list
                // entry is removed below.
                userDao.deleteUser(history.get(position).getUsername());
                // position is captured when the row is built. notifyDataSetChanged rebuilds the
                // rows so later clicks use the shifted positions.
                history.remove(history.get(position));
                notifyDataSetChanged();
                // Dismisses the popup after the last entry is deleted, so an empty list is not
                // left showing.
                if(history.size()==0){
                    popupWindow.dismiss();
                }
            }
        });

        return view;
    }
}
