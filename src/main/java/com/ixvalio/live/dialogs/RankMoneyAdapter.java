/*
 * Binds a list of RankMatrix entries to rows. Each row shows the rank label followed by the rank,
 * and the currency label followed by the money pool. Rows alternate between two background
 * colours. The adapter keeps the caller's list reference, and the row count is read from it on
 * every call.
 */
package com.ixvalio.live.dialogs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvalio.live.R;
import com.ixvalio.live.dialogs.model.RankMatrix;

import java.util.List;

public class RankMoneyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    Context context ;
    private List<RankMatrix> rankMatrixList;

    public RankMoneyAdapter(Context context ,List<RankMatrix> rankMatrixList) {
        this.rankMatrixList = rankMatrixList;
        this.context = context ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.prize_matrix_list_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        RankMatrix rankMatrix = rankMatrixList.get(position);
        // For example, if R.string.rank is "Rank" and getRank gives 3, the row shows "Rank 3".
        myViewHolder.rank.setText(context.getString(R.string.rank)+" "+rankMatrix.getRank());
        myViewHolder.money.setText(context.getString(R.string.Rs)+" "+rankMatrix.getMoneyPool());

        // Position 0 and every even position get grey_lightest, and odd positions get white. Both
        // branches set a colour because recycled views keep the previous row's background.
        if (position%2 == 1)
        {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.whiteColor));

        }
        else
        {
           holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.grey_lightest));
        }
    }

    @Override
    public int getItemCount() {
        return rankMatrixList.size();
    }

    /**
     * Holds the two text views looked up once per inflated row, so binding does not search the
     * view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView rank, money;

        public MyViewHolder(View view) {
            super(view);
            rank = view.findViewById(R.id.tv_prizeMatrix_listRow_rank);
            money = view.findViewById(R.id.tv_prizeMatrix_listRow_money);

        }
    }
}
