/*
 * Lists frame previews in a RecyclerView: position 0 shows the filter_0 drawable, and positions 1
 * to N show frame_1 to frame_N, where N is the size of the frames list held by Constants. A tap
 * passes the item's position to the FrameAdapterInterface set through setMyInstance, and position
 * 0 is reported as 0, apart from every frame.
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
import com.zallalin.aplication.template.helpers.Constants;

public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.ViewHolder> {
    Paint p;
    private LayoutInflater inflater;
    private Context context;
    FrameAdapterInterface myInstance;


    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imagePreview;

        public ViewHolder(View itemView) {
            super(itemView);
            imagePreview = itemView.findViewById(R.id.imagePreview);
        }
    }

    public FrameAdapter(Context c, int type) {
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
        // One extra row comes before the frames. For example, with 5 frames the count is 6, so
        // positions 0 to 5 are bound, and positions 1 to 5 map to frame_1 to frame_5.
        return Constants.getInstance().frames.size() + 1;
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
        // Position 0 uses a fixed drawable rather than a name lookup, because frame numbering
        // starts at 1.
        if (position == 0) {
            holder.imagePreview.setImageResource(R.drawable.filter_0);
            holder.imagePreview.setTag(0);
        } else {
            // The drawable is looked up by name, so frame_<position> must exist for every position
            // up to the size of the frames list; a missing name yields identifier 0.
            holder.imagePreview.setImageResource(context.getResources().getIdentifier(
                    "frame_" + position,
                    "drawable",
                    context.getPackageName()));

            holder.imagePreview.setTag(position);
        }

        // The click reads the tag set above, so a recycled holder reports its current position,
        // and taps are ignored until a listener is set.
        holder.imagePreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myInstance != null) {
                    myInstance.onClick((int) v.getTag());
                }
            }
        });

    }

    public void setMyInstance(FrameAdapterInterface myInstance) {
        this.myInstance = myInstance;
    }

    public interface FrameAdapterInterface {
        void onClick(int position);
    }

}
