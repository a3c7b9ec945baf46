/*
 * Shows a fixed strip of 21 filter previews in a RecyclerView, each loaded by name from the
 * drawables filter_0 to filter_20, and reports a tapped preview's position to the listener set
 * through setMyInstance. Items are inflated from item_frame and bound in onBindViewHolder, and
 * taps made before a listener is set are ignored.
 */
package com.zallalin.aplication.template.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zallalin.aplication.template.R;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {
    Paint p;
    private LayoutInflater inflater;
    private Context context;
    FilterAdapterInterface myInstance;


    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imagePreview;

        public ViewHolder(View itemView) {
            super(itemView);
            imagePreview = itemView.findViewById(R.id.imagePreview);
        }
    }

    public FilterAdapter(Context c) {
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = c;
        this.p = new Paint();
        this.p.setAntiAlias(false);
        this.p.setFilterBitmap(true);
        this.p.setDither(false);
        this.p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    }

    @Override
    public int getItemCount() {
        // The count is fixed, so positions run from 0 to 20 and a drawable named filter_<position>
        // is expected for each of them.
        return 21;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_frame, parent, false));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // The drawable is found by name at run time, and getIdentifier returns 0 when no resource
        // named filter_<position> exists in this package.
        holder.imagePreview.setImageResource(context.getResources().getIdentifier(
                "filter_" + position,
                "drawable",
                context.getPackageName()));

        // The position is stored on the view at each bind, so a recycled view reports the item it
        // now shows when it is clicked.
        holder.imagePreview.setTag(position);

        holder.imagePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and until setMyInstance is called a tap does nothing.
                if (myInstance != null) {
                    myInstance.onClickFilter((int) v.getTag());
                }
            }
        });

    }

    public void setMyInstance(FilterAdapterInterface myInstance) {
        this.myInstance = myInstance;
    }

    public interface FilterAdapterInterface {
        void onClickFilter(int position);
    }

}
