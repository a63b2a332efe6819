/*
 * Implements Retrofit's Callback with empty onResponse and onFailure bodies, so a subclass
 * overrides only the outcome it handles.
 */
package cn.com.pelveno.administrator.myapplication.base;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SimpleCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {

    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {

    }
}
