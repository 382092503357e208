package com.ixvalio.live.network;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Only HTTP 200 counts as success. Any other code, including 201 or 204, is passed to failure.
 */
public abstract class Callback<T> implements retrofit2.Callback<T> {

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (response.code() == 200) {
            try {
                // Exceptions thrown by success are printed and swallowed, so the callback never
                // rethrows them.
                success(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // The error body can be read only once. If reading it fails, or failure itself
                // throws, failure runs again with a generic message and code 0. A 2xx code other
                // than 200 (such as 208) has no error body, so its body goes with its code.
                failure(response.errorBody() != null ? response.errorBody().string() : String.valueOf(response.body()), response.code());
            }catch (Exception e2){
                try{
                    failure("Something went wrong!", 0);
                }catch (Exception e3){

                }
            }
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        try{
            // Only a timeout is reported as a generic error. Every other throwable, including a
            // parse error, is reported as "No internet connection".
            if(t instanceof SocketTimeoutException)
                onNetworkFail("Something went wrong!");
            else
                onNetworkFail("No internet connection");
        }catch (Exception e1){

        }
    }

    public abstract void onNetworkFail(String errorMessage);

    public abstract void success(Response<T> response);

    public abstract void failure(String errorBody, int code);

}
