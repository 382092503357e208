package com.ixvalio.live.network;

import java.io.IOException;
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
                // Exceptions thrown by success are printed and passed to failure with code 0, so
                // the callback never rethrows them and the caller still hears of the error.
                success(response);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    failure("Something went wrong!", 0);
                } catch (Exception ignored) {
                }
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
            // A timeout is reported as a generic error, and any other I/O error as "No internet
            // connection". A reply that cannot be read (a parse error) goes to failure with code 0.
            if(t instanceof SocketTimeoutException)
                onNetworkFail("Something went wrong!");
            else if (t instanceof IOException)
                onNetworkFail("No internet connection");
            else
                failure("Something went wrong!", 0);
        }catch (Exception e1){

        }
    }

    public abstract void onNetworkFail(String errorMessage);

    public abstract void success(Response<T> response);

    public abstract void failure(String errorBody, int code);

}
