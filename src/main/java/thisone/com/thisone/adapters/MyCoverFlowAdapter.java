/*
 * Feeds a cover-flow carousel from an array of drawable resource names, with one item per name.
 * Each position up to 3 gets its own view type and layout, and the holder for type n shows the
 * first n+1 names as images inside tilted cards, so the item at position 2 stacks three pictures.
 * getItemViewType picks the type, onCreateViewHolder inflates the matching layout and wraps it in
 * a holder that finds its views once, and onBindViewHolder turns each name into a drawable id and
 * sets it on the image views.
 */
package thisone.com.thisone.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrolia.coverflowview.ACoverFlowAdapter;

import thisone.com.thisone.R;

public class MyCoverFlowAdapter extends ACoverFlowAdapter<ACoverFlowAdapter.ViewHolder> {

    /**
     * Drawable resource names, resolved by name at bind time; the array length is the item count.
     */
    private String[] imagenes;
    /**
     * Supplies the resources and package name needed to turn a name into a drawable id.
     */
    private Context mContext;

    public MyCoverFlowAdapter(Context cont, String[] img) {
        super();
        this.imagenes = img;
        this.mContext = cont;
    }

    @Override
    public int getCount() {
        return imagenes.length;
    }

    @Override
    public ACoverFlowAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0 to 3 inflate item_coverflow1 to item_coverflow4 into a fresh LinearLayout root,
        // and any other type returns null.
        if (viewType == 0){
            // use different view in different viewType
            View view = View.inflate(parent.getContext(), R.layout.item_coverflow1, new LinearLayout(parent.getContext()));
            return new ViewHolder1(view);
        }else if(viewType==1){
            View view = View.inflate(parent.getContext(), R.layout.item_coverflow2, new LinearLayout(parent.getContext()));
            return new ViewHolder2(view);
        }else if(viewType==2){
            View view = View.inflate(parent.getContext(), R.layout.item_coverflow3, new LinearLayout(parent.getContext()));
            return new ViewHolder3(view);
        }else if(viewType==3){
            View view = View.inflate(parent.getContext(), R.layout.item_coverflow4, new LinearLayout(parent.getContext()));
            return new ViewHolder4(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, int position) {

        // Picks the branch by holder class rather than by position, and each branch reads names
        // from the start of the array, so the item at position 2 shows imagenes[0], imagenes[1]
        // and imagenes[2].
        if(holder instanceof ViewHolder1){
            ViewHolder1 h = (ViewHolder1)holder;
            // getIdentifier looks only among drawables of this app's package and returns 0 when no
            // drawable has that name.
            int id = mContext.getResources().getIdentifier (imagenes[0],"drawable", mContext.getPackageName());
            h.imageView.setImageResource(id);

        }else if(holder instanceof ViewHolder2){//asignamos valores de la img
            ViewHolder2 h = (ViewHolder2)holder;
            int id1 = mContext.getResources().getIdentifier (imagenes[0],"drawable", mContext.getPackageName());
            int id2 = mContext.getResources().getIdentifier (imagenes[1],"drawable", mContext.getPackageName());
            h.imageView.setImageResource(id1);
            h.imageView2.setImageResource(id2);
            // Tilts of -5 and 5 degrees fan the two cards apart.
            h.cv1.setRotation(-5);
            h.cv2.setRotation(5);
        }
        else if(holder instanceof ViewHolder3){
            ViewHolder3 h = (ViewHolder3)holder;

            int id1 = mContext.getResources().getIdentifier (imagenes[0],"drawable", mContext.getPackageName());
            int id2 = mContext.getResources().getIdentifier (imagenes[1],"drawable", mContext.getPackageName());
            int id3 = mContext.getResources().getIdentifier (imagenes[2],"drawable", mContext.getPackageName());
            h.imageView.setImageResource(id1);
            h.imageView2.setImageResource(id2);
            h.imageView3.setImageResource(id3);
            // Three cards get tilts of -5, 5 and 2 degrees, so the third leans only slightly.
            h.cv1.setRotation(-5);
            h.cv2.setRotation(5);
            h.cv3.setRotation(2);
        }
        else if(holder instanceof ViewHolder4){
            ViewHolder4 h = (ViewHolder4)holder;
            int id1 = mContext.getResources().getIdentifier (imagenes[0],"drawable", mContext.getPackageName());
            int id2 = mContext.getResources().getIdentifier (imagenes[1],"drawable", mContext.getPackageName());
            int id3 = mContext.getResources().getIdentifier (imagenes[2],"drawable", mContext.getPackageName());
            int id4 = mContext.getResources().getIdentifier (imagenes[3],"drawable", mContext.getPackageName());
            h.imageView.setImageResource(id1);
            h.imageView2.setImageResource(id2);
            h.imageView3.setImageResource(id3);
            h.imageView4.setImageResource(id4);
            // The four cards alternate between -5 and 5 degree tilts.
            h.cv1.setRotation(-5);
            h.cv2.setRotation(5);
            h.cv3.setRotation(5);
            h.cv4.setRotation(-5);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // the view type selects which layout is inflated for each position
        if (position == 0){
            return 0;
        }else if(position==1){
            return 1;
        }else if(position==2){
            return 2;
        }else if(position==3){
            return 3;
        }
        // Positions 4 and beyond reuse type 0, the single-image layout, so with five names the
        // last item shows only imagenes[0].
        return 0;
    }

    /**
     * Holds the four image views and four cards of the type 3 layout, found once when the holder
     * is built so that binding does not search the view tree again.
     */
    class ViewHolder4 extends ACoverFlowAdapter.ViewHolder {

        AppCompatImageView imageView;
        ImageView imageView2;
        ImageView imageView3;
        ImageView imageView4;


        CardView cv1;
        CardView cv2;
        CardView cv3;
        CardView cv4;

        public ViewHolder4(View itemView) {
            super(itemView);
            //riscatto il riferimento alle view
            imageView = itemView.findViewById(R.id.imageView);
            imageView2 = itemView.findViewById(R.id.imageView2);
            imageView3 = itemView.findViewById(R.id.imageView3);
            imageView4 = itemView.findViewById(R.id.imageView4);

            cv1 = itemView.findViewById(R.id.cv1);
            cv2 = itemView.findViewById(R.id.cv2);
            cv3 = itemView.findViewById(R.id.cv3);
            cv4 = itemView.findViewById(R.id.cv4);
        }
    }

    /**
     * Holds the three image views and three cards of the type 2 layout.
     */
    class ViewHolder3 extends ACoverFlowAdapter.ViewHolder {

        ImageView imageView;
        ImageView imageView2;
        ImageView imageView3;

        CardView cv1;
        CardView cv2;
        CardView cv3;

        public ViewHolder3(View itemView) {
            super(itemView);
            //riscatto il riferimento alle view
            imageView = itemView.findViewById(R.id.imageView);
            imageView2 = itemView.findViewById(R.id.imageView2);
            imageView3 = itemView.findViewById(R.id.imageView3);

            cv1 = itemView.findViewById(R.id.cv1);
            cv2 = itemView.findViewById(R.id.cv2);
            cv3 = itemView.findViewById(R.id.cv3);
        }
    }

    /**
     * Holds the two image views and two cards of the type 1 layout.
     */
    class ViewHolder2 extends ACoverFlowAdapter.ViewHolder {

        ImageView imageView;
        ImageView imageView2;
        CardView cv1;
        CardView cv2;


        public ViewHolder2(View itemView) {
            super(itemView);
            //riscatto il riferimento alle view
            imageView = itemView.findViewById(R.id.imageView);
            imageView2 = itemView.findViewById(R.id.imageView2);

            cv1 = itemView.findViewById(R.id.cv1);
            cv2 = itemView.findViewById(R.id.cv2);
        }
    }

    /**
     * Holds the single image view and card of the type 0 layout.
     */
    class ViewHolder1 extends ACoverFlowAdapter.ViewHolder {

        ImageView imageView;
        CardView cv1;

        public ViewHolder1(View itemView) {
            super(itemView);
            //riscatto il riferimento alle view
            imageView = itemView.findViewById(R.id.imageView);
            cv1 = itemView.findViewById(R.id.cv1);

        }
    }

}
