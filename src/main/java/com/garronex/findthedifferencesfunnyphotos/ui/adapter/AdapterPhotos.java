/*
 * Shows a list of photo levels in a RecyclerView and opens the tapped one in the PhotoDifference
 * screen. For each row, onBindViewHolder reads the Photos entry at that position, turns its id
 * into a drawable through the setImageResource switch, and fills in the image, the level number
 * from posInCategory, and a star when is_completed is 1. The lookup writes into the shared
 * imgResource field instead of returning a value, so bind resets that field to 0 before each call.
 * The static getImageResource reuses the same switch through a throwaway instance. A click on the
 * image starts PhotoDifference with the photo's id, completion flag and category as extras.
 */
package com.garronex.findthedifferencesfunnyphotos.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.garronex.findthedifferencesfunnyphotos.R;
import com.garronex.findthedifferencesfunnyphotos.ui.general.PhotoDifference;

import java.util.ArrayList;

/**
 * One adapter serves one list of photos. Its id and imgResource fields are scratch values shared
 * by every row, so each bind and each click overwrites them and none of them can rely on a value
 * left by an earlier row.
 */
public class AdapterPhotos extends RecyclerView.Adapter<AdapterPhotos.ViewHolder> {

    /**
     * The constructor stores the caller's list reference, so getItemCount and every bind read
     * whatever that list holds at the time. Changes made to it after the adapter is attached show
     * on screen only when the RecyclerView is told to rebind.
     */
    private final ArrayList<Photos> photosList;
    /**
     * The context is used only for the out-of-memory Toast and for startActivity on click. It is
     * null in the instance that getImageResource builds, which is fine because that instance never
     * binds or handles clicks.
     */
    private final Context context;
    /**
     * Holds the id of the most recently bound or clicked photo. It is not tied to any one row,
     * which is why the click handler reads the id from the list again instead of trusting this
     * field.
     */
    private int id;
    /**
     * Output slot of setImageResource: the drawable id for the last looked-up photo id. It stays
     * at whatever it held before when the photo id has no case, hence the reset to 0 before each
     * lookup in bind.
     */
    private int imgResource;

    /**
     * Stores both references without checking them, so null is accepted. getImageResource relies
     * on that to build an instance that only runs the lookup.
     */
    public AdapterPhotos(Context context, ArrayList<Photos> photosList) {
        this.context = context;
        this.photosList = photosList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row layout's size parameters are resolved against the list.
        // The false argument leaves the view unattached, because the RecyclerView adds row views
        // to itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_single_photo, parent, false);
        // Each inflated row gets one holder, which finds its three child views once and keeps them
        // for every later bind of that row.
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes straight into photosList, so the list order is the order rows
        // appear on screen.
        id = photosList.get(position).getId();
        // The number shown is the photo's own posInCategory, not the row position: a photo with
        // posInCategory 3 shows "3" even if it is the first row in the list.
        String posText = String.valueOf(photosList.get(position).getPosInCategory());
        // Applied on every bind, so the image fills the view and its overflow is cropped, whatever
        // a recycled row held before.
        holder.img_main.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Without this reset, an id that matches no case would keep the previous row's drawable
        // value. With it, such an id gets resource 0 instead.
        imgResource = 0;
        // Writes the drawable for this id into imgResource, which the next statement reads. The
        // two must stay in this order.
        setImageResource(id);
        // Decoding a large drawable can throw OutOfMemoryError. Catching it here lets the rest of
        // the bind still set the level text, the star and the click listener for this row.
        try{
            holder.img_main.setImageResource(imgResource);
        }catch (OutOfMemoryError e){
            //This causes the app to crash, but we saved it! :)
            Toast.makeText(context, "OutOfMemoryError - app would crash now, but we saved it \uD83D\uDCAA Try clearing the cache or close unused apps to increase memory on your device \uD83D\uDCF1", Toast.LENGTH_SHORT).show();
        }

        //Set level number
        holder.tv_level.setText(posText);

        //Set completed "stars"; a recycled row drops the star of the photo it showed before
        if (photosList.get(position).getIs_completed() == 1) holder.img_star.setImageResource(android.R.drawable.btn_star_big_on);
        else holder.img_star.setImageDrawable(null);

        // A new listener replaces the old one on every bind. It captures this bind's position, so
        // a recycled row always opens the photo it currently shows.
        holder.img_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared id field may have been overwritten by later binds. For example, if
                // row 0 (id 5) is bound and then row 1 (id 6), the field holds 6, and re-reading
                // here makes a tap on row 0 send 5.
                id = photosList.get(position).getId(); //Get the id of clicked photo, NOT the id of parent category!!
                Intent intent = new Intent(context, PhotoDifference.class);
                //SEND THE FOLLOWING INFO TO PhotoDifference.class:
                intent.putExtra("PHOTO_ID", id);
                // The raw completion flag goes through unchanged. This adapter treats the value 1
                // as completed, as the star logic above shows.
                intent.putExtra("COMPLETED", photosList.get(position).getIs_completed());
                // Category is read from the same entry at click time, together with the id and
                // flag above, so all three extras describe the same photo.
                intent.putExtra("CATEGORY", photosList.get(position).getCategory());
                // Starting an activity from a Context that is not an Activity requires this flag.
                // Setting it lets the adapter be built with an application context as well as an
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Row count follows the current size of the list, so an empty list shows no rows and
        // onBindViewHolder is never called.
        return photosList.size();
    }


    /**
     * Non-static inner class, so each holder also keeps a reference to its adapter. Its fields are
     * read directly by onBindViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img_main, img_star;
        private TextView tv_level;

        ViewHolder(View itemView) {
            super(itemView);
            // These ids must exist in fragment_single_photo. findViewById returns null for a
            // missing id, and the first bind would then fail with a NullPointerException on that
            // field.
            img_main = itemView.findViewById(R.id.img_main);
            img_star = itemView.findViewById(R.id.img_star);
            tv_level = itemView.findViewById(R.id.tv_level);
        }

    }


    /**
     * The drawable of a photo id, from the same map as the rows, or 0 for an unknown id.
     */
    public static int getImageResource(int id) {
        // The constructor only stores its arguments, so nulls are accepted. Only setImageResource
        // runs on this instance, which touches neither the context nor the list.
        AdapterPhotos adapterPhotos = new AdapterPhotos(null, null);
        adapterPhotos.setImageResource(id);
        // A fresh instance starts with imgResource at the int default of 0. So an id with no case,
        // such as 0 or 183, returns 0, while 7 returns animals_001.
        return adapterPhotos.imgResource;
    }


    /**
     * Returns nothing and writes imgResource instead. Every caller must read that field right
     * after calling, as bind and getImageResource both do.
     */
    private void setImageResource(int id) {
        // Covers every id from 1 to 182, each to exactly one drawable, and has no default branch.
        // An id outside that range leaves imgResource untouched, which the callers turn into 0 by
        // resetting it or by using a fresh instance.
        switch (id) {
            case 1:
                imgResource = R.drawable.general_001;
                break;
            case 2:
                imgResource = R.drawable.general_002;
                break;
            case 3:
                imgResource = R.drawable.general_003;
                break;
            case 4:
                imgResource = R.drawable.general_004;
                break;
            case 5:
                imgResource = R.drawable.general_005;
                break;
            case 6:
                imgResource = R.drawable.general_006;
                break;
            // Ids are not grouped by drawable family. Here animals starts at 7–8, people follows
            // at 9–10, and animals resumes at 11, so the next number within a family is not the
            // next id.
            case 7:
                imgResource = R.drawable.animals_001;
                break;
            case 8:
                imgResource = R.drawable.animals_002;
                break;
            case 9:
                imgResource = R.drawable.people_001;
                break;
            case 10:
                imgResource = R.drawable.people_002;
                break;
            case 11:
                imgResource = R.drawable.animals_003;
                break;
            case 12:
                imgResource = R.drawable.animals_004;
                break;
            case 13:
                imgResource = R.drawable.animals_005;
                break;
            case 14:
                imgResource = R.drawable.animals_006;
                break;
            case 15:
                imgResource = R.drawable.animals_007;
                break;
            case 16:
                imgResource = R.drawable.animals_008;
                break;
            case 17:
                imgResource = R.drawable.animals_009;
                break;
            case 18:
                imgResource = R.drawable.animals_010;
                break;
            case 19:
                imgResource = R.drawable.animals_011;
                break;
            case 20:
                imgResource = R.drawable.animals_012;
                break;
            case 21:
                imgResource = R.drawable.animals_013;
                break;
            case 22:
                imgResource = R.drawable.animals_014;
                break;
            case 23:
                imgResource = R.drawable.people_003;
                break;
            case 24:
                imgResource = R.drawable.people_004;
                break;
            case 25:
                imgResource = R.drawable.people_005;
                break;
            case 26:
                imgResource = R.drawable.people_006;
                break;
            case 27:
                imgResource = R.drawable.general_007;
                break;
            case 28:
                imgResource = R.drawable.general_008;
                break;
            case 29:
                imgResource = R.drawable.general_009;
                break;
            case 30:
                imgResource = R.drawable.people_007;
                break;
            case 31:
                imgResource = R.drawable.people_008;
                break;
            case 32:
                imgResource = R.drawable.people_009;
                break;
            case 33:
                imgResource = R.drawable.people_010;
                break;
            case 34:
                imgResource = R.drawable.animals_015;
                break;
            case 35:
                imgResource = R.drawable.animals_016;
                break;
            case 36:
                imgResource = R.drawable.animals_017;
                break;
            case 37:
                imgResource = R.drawable.animals_018;
                break;
            case 38:
                imgResource = R.drawable.animals_019;
                break;
            case 39:
                imgResource = R.drawable.animals_020;
                break;
            case 40:
                imgResource = R.drawable.animals_021;
                break;
            case 41:
                imgResource = R.drawable.animals_022;
                break;
            case 42:
                imgResource = R.drawable.animals_023;
                break;
            case 43:
                imgResource = R.drawable.animals_024;
                break;
            case 44:
                imgResource = R.drawable.animals_025;
                break;
            case 45:
                imgResource = R.drawable.general_010;
                break;
            case 46:
                imgResource = R.drawable.people_011;
                break;
            case 47:
                imgResource = R.drawable.people_012;
                break;
            case 48:
                imgResource = R.drawable.people_013;
                break;
            case 49:
                imgResource = R.drawable.people_014;
                break;
            case 50:
                imgResource = R.drawable.people_015;
                break;
            case 51:
                imgResource = R.drawable.people_016;
                break;
            case 52:
                imgResource = R.drawable.people_017;
                break;
            case 53:
                imgResource = R.drawable.animals_026;
                break;
            case 54:
                imgResource = R.drawable.animals_027;
                break;
            case 55:
                imgResource = R.drawable.animals_028;
                break;
            case 56:
                imgResource = R.drawable.animals_029;
                break;
            case 57:
                imgResource = R.drawable.animals_030;
                break;
            case 58:
                imgResource = R.drawable.animals_031;
                break;
            case 59:
                imgResource = R.drawable.animals_032;
                break;
            // The fans family starts at id 60 and reappears at 69, 82 and 142–149, so its
            // numbering runs across several separate ranges of ids.
            case 60:
                imgResource = R.drawable.fans_001;
                break;
            case 61:
                imgResource = R.drawable.fans_002;
                break;
            case 62:
                imgResource = R.drawable.fans_003;
                break;
            case 63:
                imgResource = R.drawable.fans_004;
                break;
            case 64:
                imgResource = R.drawable.people_018;
                break;
            case 65:
                imgResource = R.drawable.people_019;
                break;
            case 66:
                imgResource = R.drawable.animals_033;
                break;
            case 67:
                imgResource = R.drawable.animals_034;
                break;
            case 68:
                imgResource = R.drawable.animals_035;
                break;
            case 69:
                imgResource = R.drawable.fans_005;
                break;
            case 70:
                imgResource = R.drawable.animals_036;
                break;
            case 71:
                imgResource = R.drawable.animals_037;
                break;
            case 72:
                imgResource = R.drawable.animals_038;
                break;
            case 73:
                imgResource = R.drawable.animals_039;
                break;
            case 74:
                imgResource = R.drawable.animals_040;
                break;
            case 75:
                imgResource = R.drawable.animals_041;
                break;
            case 76:
                imgResource = R.drawable.animals_042;
                break;
            case 77:
                imgResource = R.drawable.people_020;
                break;
            case 78:
                imgResource = R.drawable.people_021;
                break;
            case 79:
                imgResource = R.drawable.people_022;
                break;
            case 80:
                imgResource = R.drawable.people_023;
                break;
            case 81:
                imgResource = R.drawable.people_024;
                break;
            case 82:
                imgResource = R.drawable.fans_006;
                break;
            case 83:
                imgResource = R.drawable.people_025;
                break;
            case 84:
                imgResource = R.drawable.people_026;
                break;
            case 85:
                imgResource = R.drawable.people_027;
                break;
            case 86:
                imgResource = R.drawable.people_028;
                break;
            case 87:
                imgResource = R.drawable.people_029;
                break;
            case 88:
                imgResource = R.drawable.people_030;
                break;
            case 89:
                imgResource = R.drawable.people_031;
                break;
            case 90:
                imgResource = R.drawable.people_032;
                break;
            case 91:
                imgResource = R.drawable.people_033;
                break;
            case 92:
                imgResource = R.drawable.general_011;
                break;
            case 93:
                imgResource = R.drawable.general_012;
                break;
            case 94:
                imgResource = R.drawable.general_013;
                break;
            case 95:
                imgResource = R.drawable.general_014;
                break;
            case 96:
                imgResource = R.drawable.general_015;
                break;
            case 97:
                imgResource = R.drawable.general_016;
                break;
            case 98:
                imgResource = R.drawable.general_017;
                break;
            case 99:
                imgResource = R.drawable.general_018;
                break;
            // Ids 92 to 104 map to general_011 through general_023 in order. In this run the id
            // minus 81 gives the family number, for example 100 minus 81 gives 19, which is
            // general_019.
            case 100:
                imgResource = R.drawable.general_019;
                break;
            case 101:
                imgResource = R.drawable.general_020;
                break;
            case 102:
                imgResource = R.drawable.general_021;
                break;
            case 103:
                imgResource = R.drawable.general_022;
                break;
            case 104:
                imgResource = R.drawable.general_023;
                break;
            case 105:
                imgResource = R.drawable.animals_043;
                break;
            case 106:
                imgResource = R.drawable.people_034;
                break;
            case 107:
                imgResource = R.drawable.people_035;
                break;
            case 108:
                imgResource = R.drawable.general_024;
                break;
            case 109:
                imgResource = R.drawable.general_025;
                break;
            case 110:
                imgResource = R.drawable.general_026;
                break;
            case 111:
                imgResource = R.drawable.general_027;
                break;
            case 112:
                imgResource = R.drawable.general_028;
                break;
            case 113:
                imgResource = R.drawable.general_029;
                break;
            case 114:
                imgResource = R.drawable.general_030;
                break;
            case 115:
                imgResource = R.drawable.general_031;
                break;
            case 116:
                imgResource = R.drawable.general_032;
                break;
            // Ids 117 to 141 are the longest unbroken run for one family: bonus_001 through
            // bonus_025, with the family number equal to the id minus 116.
            case 117:
                imgResource = R.drawable.bonus_001;
                break;
            case 118:
                imgResource = R.drawable.bonus_002;
                break;
            case 119:
                imgResource = R.drawable.bonus_003;
                break;
            case 120:
                imgResource = R.drawable.bonus_004;
                break;
            case 121:
                imgResource = R.drawable.bonus_005;
                break;
            case 122:
                imgResource = R.drawable.bonus_006;
                break;
            case 123:
                imgResource = R.drawable.bonus_007;
                break;
            case 124:
                imgResource = R.drawable.bonus_008;
                break;
            case 125:
                imgResource = R.drawable.bonus_009;
                break;
            case 126:
                imgResource = R.drawable.bonus_010;
                break;
            case 127:
                imgResource = R.drawable.bonus_011;
                break;
            case 128:
                imgResource = R.drawable.bonus_012;
                break;
            case 129:
                imgResource = R.drawable.bonus_013;
                break;
            case 130:
                imgResource = R.drawable.bonus_014;
                break;
            case 131:
                imgResource = R.drawable.bonus_015;
                break;
            case 132:
                imgResource = R.drawable.bonus_016;
                break;
            case 133:
                imgResource = R.drawable.bonus_017;
                break;
            case 134:
                imgResource = R.drawable.bonus_018;
                break;
            case 135:
                imgResource = R.drawable.bonus_019;
                break;
            case 136:
                imgResource = R.drawable.bonus_020;
                break;
            case 137:
                imgResource = R.drawable.bonus_021;
                break;
            case 138:
                imgResource = R.drawable.bonus_022;
                break;
            case 139:
                imgResource = R.drawable.bonus_023;
                break;
            case 140:
                imgResource = R.drawable.bonus_024;
                break;
            case 141:
                imgResource = R.drawable.bonus_025;
                break;
            // The fans numbering picks up at fans_007 here, continuing after fans_006 at id 82,
            // and runs to fans_014 at id 149.
            case 142:
                imgResource = R.drawable.fans_007;
                break;
            case 143:
                imgResource = R.drawable.fans_008;
                break;
            case 144:
                imgResource = R.drawable.fans_009;
                break;
            case 145:
                imgResource = R.drawable.fans_010;
                break;
            case 146:
                imgResource = R.drawable.fans_011;
                break;
            case 147:
                imgResource = R.drawable.fans_012;
                break;
            case 148:
                imgResource = R.drawable.fans_013;
                break;
            case 149:
                imgResource = R.drawable.fans_014;
                break;
            case 150:
                imgResource = R.drawable.people_036;
                break;
            case 151:
                imgResource = R.drawable.people_037;
                break;
            case 152:
                imgResource = R.drawable.people_038;
                break;
            case 153:
                imgResource = R.drawable.people_039;
                break;
            case 154:
                imgResource = R.drawable.people_040;
                break;
            case 155:
                imgResource = R.drawable.people_041;
                break;
            case 156:
                imgResource = R.drawable.people_042;
                break;
            case 157:
                imgResource = R.drawable.people_043;
                break;
            case 158:
                imgResource = R.drawable.animals_044;
                break;
            case 159:
                imgResource = R.drawable.animals_045;
                break;
            case 160:
                imgResource = R.drawable.animals_046;
                break;
            case 161:
                imgResource = R.drawable.animals_047;
                break;
            case 162:
                imgResource = R.drawable.animals_048;
                break;
            case 163:
                imgResource = R.drawable.animals_049;
                break;
            case 164:
                imgResource = R.drawable.animals_050;
                break;
            case 165:
                imgResource = R.drawable.animals_051;
                break;
            case 166:
                imgResource = R.drawable.animals_052;
                break;
            case 167:
                imgResource = R.drawable.animals_053;
                break;
            case 168:
                imgResource = R.drawable.animals_054;
                break;
            // A single general entry, general_033, sits between runs of animals and people. It is
            // another case where the family order differs from the id order.
            case 169:
                imgResource = R.drawable.general_033;
                break;
            case 170:
                imgResource = R.drawable.people_044;
                break;
            case 171:
                imgResource = R.drawable.people_045;
                break;
            case 172:
                imgResource = R.drawable.people_046;
                break;
            case 173:
                imgResource = R.drawable.people_047;
                break;
            case 174:
                imgResource = R.drawable.people_048;
                break;
            case 175:
                imgResource = R.drawable.animals_055;
                break;
            case 176:
                imgResource = R.drawable.animals_056;
                break;
            case 177:
                imgResource = R.drawable.animals_057;
                break;
            case 178:
                imgResource = R.drawable.animals_058;
                break;
            case 179:
                imgResource = R.drawable.animals_059;
                break;
            case 180:
                imgResource = R.drawable.animals_060;
                break;
            case 181:
                imgResource = R.drawable.animals_061;
                break;
            // 182 is the highest id with a drawable. A new photo needs a new case here, and both
            // bind and getImageResource then pick it up without further changes.
            case 182:
                imgResource = R.drawable.animals_062;
                break;
        }

    }


}
