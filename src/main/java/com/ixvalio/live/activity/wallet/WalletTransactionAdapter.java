/*
 * Binds a list of Transaction objects into RecyclerView rows, one row per list entry in list
 * order. onCreateViewHolder inflates the item layout and caches its four text views in a
 * TransactionViewHolder, and onBindViewHolder then fills those views from the transaction at the
 * given position. The constructor stores the list reference, so row count and contents follow
 * whatever that list holds when the adapter is asked.
 */
package com.ixvalio.live.activity.wallet;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvalio.live.R;
import com.ixvalio.live.model.Transaction;
import com.ixvalio.live.utils.DateUtils;

import java.util.List;

public class WalletTransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Transaction> transactionList;
    Context context;

    public WalletTransactionAdapter(Activity activity, List<Transaction> transactionList) {
        this.transactionList = transactionList;
        this.context = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet_transaction, parent, false);

        return new TransactionViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever creates TransactionViewHolder
        // instances.
        TransactionViewHolder viewHolder = (TransactionViewHolder) holder;

        Transaction transaction = transactionList.get(position);

        // Numbering is 1-based: position 0 shows "1." and position 4 shows "5.".
        viewHolder.number.setText((position + 1) + ".");

        // If the details contain no dash the whole string is shown; "Top up-123" would show "Top
        // up".
        String description = transaction.getActivityDetails();

        // Show only the part of the details before the first dash
        if (transaction.getActivityDetails().indexOf("-") != -1) {
            description = (transaction.getActivityDetails().substring(0, transaction.getActivityDetails().indexOf("-")));
        }
        viewHolder.transactionDetail.setText(description);
        viewHolder.transactionDate.setText(DateUtils.formatDate(transaction.getDate(), "dd/MMM/yyyy"));

        // The amount is formatted to two decimals after the R.string.Rs prefix, so 12.5 shows as
        // the prefix plus "12.50"; String.format uses the default locale, so the decimal separator
        // can vary.
        viewHolder.transactionAmount.setText(context.getString(R.string.Rs) + String.format("%.2f", Double.valueOf(transaction.getAmount())));
    }


    @Override
    public int getItemCount() {
        return transactionList.size();
    }

    private class TransactionViewHolder extends RecyclerView.ViewHolder {

        public TextView number;
        public TextView transactionDetail;
        public TextView transactionDate;
        public TextView transactionAmount;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            number = (TextView) itemView.findViewById(R.id.tv_transactionNumber);
            transactionDetail = (TextView) itemView.findViewById(R.id.tv_transactionDetail);
            transactionDate = (TextView) itemView.findViewById(R.id.tv_transactionDate);
            transactionAmount = (TextView) itemView.findViewById(R.id.tv_transactionAmount);
        }
    }

}
