/*
 * Shows the wallet balance passed in as JSON, plus a list of the user's wallet transactions
 * fetched from the server. onCreate parses the wallet_str extra, falling back to the preference
 * copy if parsing throws, displays the amounts, and then starts loadTransactionData. The response
 * is sorted newest first with CustomComparator, stripped of zero-amount entries and copied into
 * transactionList, the same list instance the adapter holds, after which showData refreshes the
 * RecyclerView.
 */
package com.ixvalio.live.activity.wallet;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ixvalio.live.CricApplication;
import com.ixvalio.live.Events;
import com.ixvalio.live.R;
import com.ixvalio.live.activity.BaseActivity;
import com.ixvalio.live.dialogs.DialogNoInternet;
import com.ixvalio.live.model.Transaction;
import com.ixvalio.live.model.User;
import com.ixvalio.live.model.WalletDetailData;
import com.ixvalio.live.network.ApiClient;
import com.ixvalio.live.network.MatchService;
import com.ixvalio.live.utils.AppProgressDialog;
import com.ixvalio.live.utils.SharedPrefController;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Response;

public class WalletTransaction extends BaseActivity {

    private AppProgressDialog progressDialog;
    private User user;
    private  WalletTransactionAdapter transactionAdapter;
    /**
     * The adapter keeps a reference to this list, so the list is cleared and refilled rather than
     * replaced.
     */
    List<Transaction> transactionList = new ArrayList<>();
    WalletDetailData walletDetailData;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_transaction);

        user = CricApplication.getCricApplication().getAppUser();


        try {
            // If Gson throws on the extra, the copy that WalletActivity cached under the
            // WalletDetailData class name is used instead.
            walletDetailData = new Gson().fromJson(getIntent().getStringExtra("wallet_str"), WalletDetailData.class);
        } catch (Exception e) {
            walletDetailData = SharedPrefController.getSharedPreferencesController(this).getDataByKey(WalletDetailData.class.getName(), WalletDetailData.class);
        }
        showWalletData();
        Events.sendScreenName(WalletTransaction.class.getName());
        loadTransactionData();

    }

    private void showWalletData() {
        // Only a balance of exactly zero shows the empty-wallet image. Amounts are formatted with
        // two decimals, so 7.5 shows as 7.50.
        if (walletDetailData.getCurrentBalance() == 0)

            Glide.with(this).load(R.drawable.ic_empty_wallet).into((ImageView) findViewById(R.id.iv_wallet_type));

        else

            Glide.with(this).load(R.drawable.ic_filled_wallet).into((ImageView) findViewById(R.id.iv_wallet_type));

        ((TextView) findViewById(R.id.tv_current_amount)).setText(getString(R.string.Rs) + String.format("%.2f", walletDetailData.getCurrentBalance()));
        ((TextView) findViewById(R.id.tv_total_blnc)).setText(getString(R.string.Rs) + String.format("%.2f", walletDetailData.getTotalAmount()));

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Lazy creation lets the callbacks hide the dialog even if it was never shown.
     */
    public void hideProgressDialog() {
        if (progressDialog == null)
            progressDialog = new AppProgressDialog(this);
        progressDialog.hideProgressDialog();
    }

    public void showProgressDialog() {
        if (progressDialog == null)
            progressDialog = new AppProgressDialog(this);
        progressDialog.showProgressDialog("Please Wait...");
    }


    private void loadTransactionData() {
        showProgressDialog();
        MatchService matchService = ApiClient.get("https://api.sample-host.example/api/v1/").create(MatchService.class);
        matchService.getWalletTransaction(user.getId()).enqueue(new com.ixvalio.live.network.Callback<List<Transaction>>() {
            @Override
            public void success(Response<List<Transaction>> response) {
                try {
                    List<Transaction> transactions = response.body();


                    // Sorting response.body() sorts the same list that transactions refers to, so
                    // the new order carries into the filtering below.
                    Collections.sort(response.body(), new CustomComparator());

                    // Zero-amount transactions are not shown
                    List<Transaction> removeTransaction=new ArrayList<>();
                    // Matches are collected first and removed afterwards, because removing from a
                    // list inside its for-each loop throws ConcurrentModificationException.
                    // Example: sorted amounts 10, 0, 5 leave 10 and 5, still in that order.
                    for(Transaction model:transactions)
                    {
                        if(model.getAmount()==0)
                            removeTransaction.add(model);
                    }



                    transactions.removeAll(removeTransaction);


                    transactionList.clear();
                    transactionList.addAll(transactions);
                    showData();
                } catch (Exception e) {
                    Toast.makeText(WalletTransaction.this, getString(R.string.TOAST_SOME_THING_WRONG), Toast.LENGTH_SHORT).show();
                }
                // Runs after both the success path and the caught exception, so the dialog is
                // hidden either way.
                hideProgressDialog();
            }

            @Override
            public void failure(String error, int status) {
                try {
                    hideProgressDialog();
                    Toast.makeText(WalletTransaction.this, getString(R.string.TOAST_SOME_THING_WRONG), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetworkFail(String error) {
                try {
                    hideProgressDialog();
                    new DialogNoInternet(WalletTransaction.this).show();
                } catch (Exception e) {
                }

            }
        });
    }

    private void showData() {
        // The RecyclerView and its adapter are built on the first call only; later calls just
        // notify the existing adapter.
        if (transactionAdapter == null) {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            transactionAdapter = new WalletTransactionAdapter(this, transactionList);
            recyclerView.setAdapter(transactionAdapter);
        }

        transactionAdapter.notifyDataSetChanged();
    }

    // Sorts transactions newest first
    public class CustomComparator implements Comparator<Transaction> {
        @Override
        public int compare(Transaction o1, Transaction o2) {
            // Example: with o1 at 2000 ms and o2 at 1000 ms this returns -1, placing o1 first;
            // equal times return 0.
            return (o1.getDate().getTime() > o2.getDate().getTime() ? -1 : (o1.getDate().getTime() == o2.getDate().getTime() ? 0 : 1));
        }
    }

}
