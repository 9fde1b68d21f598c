/*
 * Backs a grid of Org entries, where each cell shows the entry's name over a picture fetched by
 * Universal Image Loader with one shared set of DisplayImageOptions. appendData and clearData
 * change the list and then ask the grid to redraw. Each bitmap that finishes loading is stored
 * twice: in recycleBitmaps by row position through Utils.addRecycleBitmap, and in releaseBtimaps,
 * which clearBitmaps later hands to Utils.cleanBitmaps. Views are reused through a ViewHolder kept
 * in each cell's tag.
 */
package com.sylavio.sh50.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavio.sh50.App;
import com.sylavio.sh50.Contexts;
import com.sylavio.sh50.R;
import com.sylavio.sh50.bean.Org;
import com.sylavio.sh50.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PicsManageSocietyGridAdapter extends BaseAdapter {

    /**
     * Shared by every getView call and reassigned from the cell's tag on each call, so it only
     * refers to the cell being bound right now.
     */
    ViewHolder holder;
    /**
     * Keyed by list position and filled only from onLoadingComplete.
     */
    HashMap<Integer, Bitmap> recycleBitmaps = new HashMap<>();
    /**
     * Every completed load is appended, so binding the same row again adds its bitmap again.
     */
    List<Bitmap> releaseBtimaps = new ArrayList<>();

    private List<Org> data = new ArrayList<>();

    private DisplayImageOptions options;

    public PicsManageSocietyGridAdapter() {

        recycleBitmaps.clear();

        // RGB_565 stores 2 bytes per pixel instead of 4, and IN_SAMPLE_INT shrinks large images by
        // a whole-number factor. Both keep grid memory down, and bg_circle covers both the
        // missing-URI and the failed-load cases.
        options = new DisplayImageOptions.Builder()
                //设置图片的解码类型
                .bitmapConfig(Bitmap.Config.RGB_565)
                //设置图片的缩放格式
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .showImageForEmptyUri(R.mipmap.bg_circle)//设置图片Uri为空时显示的图片
                .showImageOnFail(R.mipmap.bg_circle)//设置图片加载或解码过程中发生错误显示的图片
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .displayer(new SimpleBitmapDisplayer())//设置显示样式
                .build();
    }

    public void appendData(List<Org> data) {
        // A null or empty list is ignored and triggers no redraw; otherwise the items go after the
        // existing ones in their given order.
        if (data != null && data.size() > 0) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        // Only the Org list is emptied; bitmaps already collected stay in both collections until
        // clearBitmaps is called.
        this.data.clear();
        notifyDataSetChanged();
    }

    /**
     * 清除内存中图片资源
     */
    public void clearBitmaps() {
        Utils.cleanBitmaps(releaseBtimaps);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable once clearData or appendData changes
        // the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Layout inflation and view lookups happen only for new cells; recycled cells reuse the
        // holder kept in their tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = View.inflate(App.getContext(), R.layout.fragment_picsmanage_item, null);

            holder.tv_text = (TextView) convertView.findViewById(R.id.tv_picsmanage_activity);
            holder.iv_background = (ImageView) convertView.findViewById(R.id.iv_picsmanage_activity);

            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();

        Org data = this.data.get(position);
        
        holder.tv_text.setText(data.getName());
        // The row's name and id are copied onto the holder so that code holding only the cell's
        // tag can tell which Org it shows.
        holder.societyName = data.getName();
        holder.societyID = data.getId();

        // Only a non-empty img path is turned into a full URL through Contexts.fullPath; a null or
        // empty path goes to the else branch.
        if (!TextUtils.isEmpty(data.getImg())) {
            ImageLoader.getInstance().displayImage(Contexts.fullPath(data.getImg()), holder.iv_background, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    // Failures are only logged with a message per reason; what the user sees comes
                    // from showImageOnFail.
                    String message = null;
                    switch (failReason.getType()) {
                        case IO_ERROR:
                            message = "加载错误";
                            Log.e("PhotoDetailFragment", message);
                            break;
                        case DECODING_ERROR:
                            message = "图片无法显示";
                            Log.e("PhotoDetailFragment", message);
                            break;
                        case NETWORK_DENIED:
                            message = "网络有问题，无法加载";
                            Log.e("PhotoDetailFragment", message);
                            break;
                        case OUT_OF_MEMORY:
                            message = "图片太大无法显示";
                            Log.e("PhotoDetailFragment", message);
                            break;
                        case UNKNOWN:
                            message = "未知的错误";
                            Log.e("PhotoDetailFragment", message);
                            break;
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // position is captured as final, so the bitmap is recorded under the row that
                    // requested it, even if the load finishes after the cell was rebound.
                    Utils.addRecycleBitmap(position, loadedImage, recycleBitmaps);
                    releaseBtimaps.add(loadedImage);
                }
            });
        } else {
            // A null URI makes the loader show the empty-URI image, so a recycled cell does not
            // keep the previous row's picture.
            ImageLoader.getInstance().displayImage(null, holder.iv_background, options);
        }

        return convertView;
    }

    public static class ViewHolder {
        public long societyID;
        public String societyName;
        public TextView tv_text;
        public ImageView iv_background;
    }
}
