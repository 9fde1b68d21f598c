/*
 * Backs a photo picker grid in which mPhotos holds image paths and an empty string marks the
 * trailing add cell. The constructor seeds the list as the given photos followed by "", or as ""
 * alone. getItemViewType treats only a last, empty entry as the add cell; every other entry is
 * drawn as a photo with a delete button. A delete tap goes through onClick to removePhoto, which
 * opens a confirmation dialog; only its left button removes the entry and tells
 * OnItemRemoveListener. The bShaking flag decides whether photo cells play the shake animation;
 * setItemShakeAnim sets it, and the three add methods clear it.
 */
package com.sylavio.sh50.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sylavio.sh50.R;
import com.sylavio.sh50.common.DialogClickListener;
import com.sylavio.sh50.common.PromptDialog;
import com.sylavio.sh50.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectAdapter extends BaseAdapter implements View.OnClickListener {

    private static final int TYPE_ADD_ICON = 0;
    private static final int TYPE_PHOTO = 1;

    private Context context;
    private boolean bShaking = false;
    /**
     * Matched against the add cell's position: with a limit of 9 and nine photos, the add cell
     * sits at index 9 and is hidden.
     */
    private int max_size = 0; 
    private List<String> mPhotos = new ArrayList<String>();
    private Animation mShakeAnimation;
    private OnItemRemoveListener mOnItemRemoveListener;
    private DisplayImageOptions options;

    public interface OnItemRemoveListener {
        void itemRemove(int pos);
    }

    public PhotoSelectAdapter(Context context, OnItemRemoveListener l, List<String> photos,int size) {
        this.context = context;
        this.max_size = size;
        // setFillAfter keeps the animation's end state on the view once it finishes.
        mShakeAnimation = AnimationUtils.loadAnimation(
                context, R.anim.shake);
        mShakeAnimation.setFillAfter(true);
		
		// RoundedBitmapDisplayer(10) draws each thumbnail with corners rounded to a 10-pixel
		// radius.
		options = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.cacheOnDisk(true)
			.cacheInMemory(true)
			.displayer(new RoundedBitmapDisplayer(10))
			.build();
        
        if (photos != null && photos.size() != 0) {
        	addPhotos(0,photos);
            addPhoto("");
        } else {
            addPhoto(0,"");
        }

        mOnItemRemoveListener = l;
    }

    /**
     * Returns the live list, trailing "" marker included, so callers see and can change the
     * adapter's own data.
     */
    public List<String> getPhotos() {
        return mPhotos;
    }
    
    /**
     * pos must lie between 0 and the current size, or List.addAll throws
     * IndexOutOfBoundsException.
     */
    public void addPhotos(int pos,List<String> photos) {
    	bShaking = false;
        mPhotos.addAll(pos,photos);
        notifyDataSetChanged();
    }

    public void addPhoto(int pos,String photo) {
    	bShaking = false;
        mPhotos.add(pos,photo);
        notifyDataSetChanged();
    }
    
    public void addPhoto(String photo) {
        bShaking = false;
        mPhotos.add(photo);
        notifyDataSetChanged();
    }

    /**
     * Removal waits for the user to confirm; position is fixed when the delete button is tapped.
     */
    public void removePhoto(final int position) {
    	new PromptDialog(context, R.string.desc_yes, R.string.desc_think, R.color.color_text_7, R.color.color_text_7, new DialogClickListener() {
			@Override
			public void onClickRight() {
			}
			@Override
			public void onClickLeft() {
				mPhotos.remove(position);
		    	// A size of 1 leaves only the add cell, so shaking is turned off.
		    	if(mPhotos.size()==1){
		    		bShaking = false;
		    	}
		        notifyDataSetChanged();
		        // The listener is called after the list has changed and the view has been
		        // notified, so it sees the new size; the listener from the constructor has to be
		        // non-null here.
		        mOnItemRemoveListener.itemRemove(position);
			};
		}).show("是否移除?", null, true);
    }

    /**
     * Unlike the add methods, removeUploadIcon and addUploadIcon leave bShaking unchanged.
     */
    public void removeUploadIcon(int position) {
        mPhotos.remove(position);
        notifyDataSetChanged();
    }

    public void addUploadIcon() {
        mPhotos.add("");
        notifyDataSetChanged();
    }

    /**
     * When the state is already the requested one, nothing happens and no redraw is triggered.
     */
    public void setItemShakeAnim(boolean animStatus) {
    	if(mShakeAnimation!=null){
    		if(bShaking!=animStatus){
    			bShaking = animStatus;
    			notifyDataSetChanged();
    		}
    	}
    }
    
    public boolean isShaking(){
    	return bShaking;
    }

    @Override
    public int getCount() {
        return mPhotos.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // An empty string at any index other than the last is drawn as a photo cell.
        if (position == (mPhotos.size() - 1)
                && TextUtils.isEmpty(mPhotos.get(position))) {
            type = TYPE_ADD_ICON;
        } else {
            type = TYPE_PHOTO;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must agree with the two values getItemViewType returns, so that recycled views are
        // handed back only to cells of the same type.
        return 2;
    }

    @Override
    public Object getItem(int i) {
        return mPhotos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View convertView = null;
        final int position = i;
        if (getItemViewType(i) == TYPE_ADD_ICON) {
            ViewHolder addHolder = BaseViewHolder.getOrCreateViewHolder(ViewHolder.class, R.layout.grid_add_item, view, viewGroup);
            addHolder.ivPhotoAdd.setImageResource(R.mipmap.ic_add_photo);
            convertView = addHolder.getView();
            // Hides the add cell once the list already holds max_size photos in front of it.
            if(max_size==i){
            	convertView.setVisibility(View.GONE);
            }else{
            	convertView.setVisibility(View.VISIBLE);
            }
        } else {
            ViewHolder photoHolder = BaseViewHolder.getOrCreateViewHolder(
                    ViewHolder.class, R.layout.grid_photo_item, view,
                    viewGroup);
            photoHolder.ivDelete.setVisibility(View.VISIBLE);
            // The position is stored in the delete button's tag, which onClick reads back.
            photoHolder.ivDelete.setTag(position);
            photoHolder.ivDelete.setOnClickListener(this);
            Log.w("com.sylavio.sh50-debug","count : "+getCount()+"  "+i+"   "+mPhotos.get(i) +"   "+Utils.formatImageLoaderPath(mPhotos.get(i)));
            ImageLoader.getInstance().displayImage(Utils.formatImageLoaderPath(mPhotos.get(i)), photoHolder.ivPhoto, options);
            convertView = photoHolder.getView();
            convertView.setVisibility(View.VISIBLE);
            // The state is applied on every bind; clearAnimation stops an animation a recycled
            // view may still be running.
            if (bShaking) {
                convertView.startAnimation(mShakeAnimation);
            } else {
                convertView.clearAnimation();
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_photo_delete:
                // getView stored the tag as an Integer, which is unboxed here.
                int position = (int) view.getTag();
                removePhoto(position);
                break;
        }

    }

    /**
     * One holder class serves both layouts; any view missing from the inflated layout comes back
     * from findViewById as null.
     */
    static class ViewHolder extends BaseViewHolder {
        ImageView ivDelete;
        ImageView ivPhoto;
        ImageView ivPhotoAdd;

        @Override
        public void init(View view) {
            super.init(view);
            ivDelete = (ImageView) view.findViewById(R.id.iv_photo_delete);
            ivPhoto = (ImageView) view.findViewById(R.id.iv_photo);
            ivPhotoAdd = (ImageView) view.findViewById(R.id.iv_photo_add);
        }
    }

}
