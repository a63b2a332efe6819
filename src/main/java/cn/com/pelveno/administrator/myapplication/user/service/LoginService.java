/*
 * Service with no binding interface: onBind returns null, so binding clients receive no IBinder.
 */
package cn.com.pelveno.administrator.myapplication.user.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

@SuppressLint("Registered")
public class LoginService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent){
        return null;
    }
}
