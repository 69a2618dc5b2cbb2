/*
 * Keeps remembered login accounts in the local users table. Each method opens a database through
 * UserDbHelper, runs one SQL statement and closes the database again, so no connection is held
 * between calls. Rows go in as username and password pairs and come back as LoginHistoryBean
 * objects.
 */
package com.zalbetro.sdk.juefengsdk.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalbetro.sdk.juefengsdk.services.bean.LoginHistoryBean;

import java.util.ArrayList;
import java.util.List;

public class UserDao {
    private UserDbHelper dbHelper;
    public UserDao(Context context){
        dbHelper=new UserDbHelper(context);
    }
    public void addUser(String username,String pwd){
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        // Values are bound through the ? placeholders. Nothing checks for an existing row, so
        // adding the same name twice stores two rows.
        db.execSQL("insert into users (username,userpwd) values (?,?)",new Object[]{username,pwd});
        db.close();
    }
    public void deleteUser(String username){
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        // Deletes every row with that name, so duplicate entries all go at once.
        db.execSQL("delete from users where username=?",new Object[]{username});
        db.close();
    }
    public List<LoginHistoryBean>getLoginHistory(){
        List<LoginHistoryBean>orders=new ArrayList<>();
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        Cursor cursor=db.rawQuery("select username,userpwd from users",null);
        while (cursor.moveToNext()){
            LoginHistoryBean user=new LoginHistoryBean();
            // Columns are read by index, 0 for username and 1 for userpwd, matching the select
            // order.
            String username=cursor.getString(0);
            String userpwd=cursor.getString(1);
            user.setUsername(username);
            user.setUserpwd(userpwd);
            orders.add(user);
        }
        cursor.close();
        db.close();
        return orders;
    }
}
