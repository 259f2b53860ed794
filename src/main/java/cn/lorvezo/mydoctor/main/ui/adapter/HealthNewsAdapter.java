/*
 * Lists articles in a RecyclerView, with an optional header view as row 0. When a header is set,
 * getItemCount adds one row, getItemViewType reports 0 for the header and 1 for articles, and
 * getArticlePosition subtracts one from the layout position to index the article list.
 * onBindViewHolder fills only article rows, and the header's holder skips every child-view lookup.
 */
package cn.lorvezo.mydoctor.main.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.common.utils.AliPicUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.main.response.FirstPageResponse;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class HealthNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private ArrayList<FirstPageResponse.Article> articles;
  View headerView;
  OnItemClickListener onItemClickListener;

  public HealthNewsAdapter() {
    articles = new ArrayList<>();
  }

  public void setArticles(List<FirstPageResponse.Article> articles) {
    this.articles.clear();
    this.articles.addAll(articles);
    notifyDataSetChanged();
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  @Override public int getItemViewType(int position) {
    // Without a header, every row, including position 0, is type 1.
    return position == 0 && headerView != null ? 0 : 1;
  }

  public void setHeaderView(View headerView) {
    this.headerView = headerView;
    // Announces an insertion at row 0 so the list shifts existing rows down beneath the header.
    notifyItemInserted(0);
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Holder holder;
    if (headerView != null && viewType == 0) {
      holder = new Holder(this, headerView);
    } else {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.health_news_list_item, parent, false);
      holder = new Holder(this, view);
    }
    return holder;
  }

  @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
    if (getItemViewType(position) != 0) {
      Holder h = (Holder) holder;
      // For example, with a header present, layout position 3 maps to article index 2.
      final FirstPageResponse.Article article = articles.get(getArticlePosition(h));
      // Clears the image left over from a recycled row before the new thumbnail loads.
      h.imageView.setImageURI("");
      AliPicUtils.loadImage(h.imageView, article.getThumbImg());
      h.titleView.setText(article.getTitle());
      h.summaryView.setText(article.getIntroduction());

      // The click handler is attached only if a listener was registered before binding. The
      // position is worked out from the holder at click time, not captured now.
      if (onItemClickListener != null) {
        h.itemView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            onItemClickListener.onItemClick(getArticlePosition(holder), article);
          }
        });
      }
      // The divider is hidden only on the final adapter row, so the last article has no separator
      // below it.
      h.dividerView.setVisibility(h.getAdapterPosition() == getItemCount() - 1 ? View.GONE : View.VISIBLE);
    }
  }

  public int getArticlePosition(RecyclerView.ViewHolder holder) {
    return headerView == null ? holder.getLayoutPosition() : holder.getLayoutPosition() - 1;
  }

  @Override public int getItemCount() {
    return headerView == null ? articles.size() : articles.size() + 1;
  }

  static class Holder extends RecyclerView.ViewHolder {

    final HealthNewsAdapter adapter;
    public SimpleDraweeView imageView;
    public DoctorTextView titleView;
    public DoctorTextView summaryView;
    public View dividerView;

    public Holder(HealthNewsAdapter adapter, View view) {
      super(view);
      this.adapter = adapter;
      // The header view has none of the article child views, so its holder leaves all four fields
      // null; they are read only for type 1 rows.
      if (view != adapter.headerView) {
        imageView = (SimpleDraweeView) view.findViewById(R.id.head_pic_view);
        titleView = (DoctorTextView) view.findViewById(R.id.titleView);
        summaryView = (DoctorTextView) view.findViewById(R.id.summaryView);
        dividerView = view.findViewById(R.id.divider_view);
      }
    }
  }

  public interface OnItemClickListener {
    void onItemClick(int position, FirstPageResponse.Article article);
  }
}
