/*
 * Binds a list of vehicle requisition passengers to chip rows, each showing the employee id and a
 * profile photo that Glide loads from a URL built from the server base URL, the id and a token
 * from Util. The isView flag hides the remove icon for read-only display. fromWhere picks which
 * view forwards taps: 1 makes the whole chip clickable, 2 makes only the remove icon clickable,
 * and any other value wires no click. Each tap reaches the shared OnClickListener with the view
 * and the holder's adapter position.
 */
package com.oblero.lite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.oblero.lite.R;
import com.oblero.lite.interfaces.OnClickListener;
import com.oblero.lite.model.VehicleRequisitionEmployee;
import com.oblero.lite.utils.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PassengerChipAdapter extends RecyclerView.Adapter<PassengerChipAdapter.PassengerChipViewHolder> {

    private Context context;
    private List<VehicleRequisitionEmployee>passengerList;
    private OnClickListener onClickListener;
    private boolean isView;

    /**
     * Read only in each view holder's constructor, so it decides click wiring once per holder
     * rather than on every bind.
     */
    private Integer fromWhere = -1;

    /**
     * passengerList may be null, and getItemCount then reports zero rows; onClickListener is only
     * invoked when fromWhere is 1 or 2.
     */
    public PassengerChipAdapter(Context context, List<VehicleRequisitionEmployee> passengerList,
                                OnClickListener onClickListener,boolean isView,Integer fromWhere) {
        this.context = context;
        this.passengerList = passengerList;
        this.onClickListener = onClickListener;
        this.isView = isView;
        this.fromWhere = fromWhere;
    }

    @NonNull
    @Override
    public PassengerChipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.passenger_chip_item,parent,false);
        return new PassengerChipViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PassengerChipViewHolder holder, int position) {

        VehicleRequisitionEmployee passenger = passengerList.get(position);

        // The id is concatenated as is, so a null id puts the text "null" into the query even
        // though the label below shows an empty string.
        String urlString = Util.getCustomUrl(context)+"api/Employee/ProfilePhoto?empId="+passenger.getEmployeeId()+
                "&secureToken="+Util.getEncryptedAlgorithmForImageUpload(context);

        holder.passengerIdText.setText(passenger.getEmployeeId() == null ? "" : passenger.getEmployeeId());

        // The same drawable serves as placeholder and error image, so a reused chip shows it
        // instead of the previous passenger's photo while the new one loads or if it fails.
        Glide.with(context)
                .load(urlString)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                .apply(RequestOptions.skipMemoryCacheOf(false))
                .apply(RequestOptions.placeholderOf(R.drawable.error_image))
                .apply(RequestOptions.errorOf(R.drawable.error_image))
                .into(holder.passengerImageView);

        // Set on every bind because holders are reused; isView true hides the icon and also takes
        // it out of the layout.
        holder.removeImage.setVisibility(isView ? View.GONE : View.VISIBLE);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return passengerList==null?0:passengerList.size();
    }

    class PassengerChipViewHolder extends RecyclerView.ViewHolder{

        CircleImageView passengerImageView;
        TextView passengerIdText;
        ImageView removeImage;

        public PassengerChipViewHolder(@NonNull View itemView) {
            super(itemView);

            passengerImageView = itemView.findViewById(R.id.passengerImage);
            passengerIdText = itemView.findViewById(R.id.passengerIdText);
            removeImage = itemView.findViewById(R.id.removeIcon);

            // Listeners are attached once per holder; getAdapterPosition() is read at tap time so
            // it follows moves, and it is RecyclerView.NO_POSITION (-1) while a row is being
            // removed.
            if(fromWhere == 1){
                // The item was inflated without attaching to its parent, so here getRootView()
                // returns the item view itself and the whole chip takes the tap.
                itemView.getRootView().setOnClickListener(v -> onClickListener.onItemClickListener(v,getAdapterPosition()));
            }else if(fromWhere == 2){
                removeImage.setOnClickListener(v -> onClickListener.onItemClickListener(v,getAdapterPosition()));
            }

        }
    }
}
