/*
 * Base activity for screens that pick photos and receive compressed copies of them. showSingleItem
 * and getMultipleItem open a dialog offering the camera or the album. They then configure the
 * shared ImagePicker singleton and start the picker or the preview screen for a result. The chosen
 * shape and item tags are kept in fields so onActivityResult can pass them on. onActivityResult
 * collects the returned ImageItem list, startZip compresses the files with Luban, and the subclass
 * receives the original items plus the compressed files through getImageList. Multi-select results
 * build up in imagesItems across picks and are replaced by whatever the preview screen returns.
 */
package com.peltarel.wawalaile.mine.widget;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import cn.ralvefen.commonlibrary.utils.LogPlus;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.peltarel.wawalaile.R;
import com.peltarel.wawalaile.base.activity.BaseActivity;
import com.peltarel.wawalaile.mine.AppConstant;
import com.peltarel.wawalaile.mine.adapter.ImagePickerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

public abstract class DoublePhotoActivity extends BaseActivity {

    /**
     * Crop shape for the next single pick. Only Rectangle gives a rectangular crop; any other
     * value gives a circle.
     */
    private int mShape = ShapeItem.Rectangle;
    /**
     * The caller's item tags, saved when the dialog opens and read back in onActivityResult,
     * because the picker result arrives later in a separate callback.
     */
    private int mSingleItem = SingleItem.ItemOne;
    private int mMultipleItem = MultipleItem.ItemOne;

    /**
     * Shape values a subclass passes to showSingleItem.
     */
    protected interface ShapeItem {
        int Rectangle = 20;
        int Circular = 21;
    }

    /**
     * 选择结果类型
     */
    protected interface SelectItemType {
        /**
         * Passed to getImageList as mFlag, so the subclass can tell single results from multiple
         * ones.
         */
        int SingleItem = 120;
        int MultipleItem = 121;
    }

    /**
     * 选择头像item类型
     */
    protected interface SingleItem {
        /**
         * Tags a subclass passes to showSingleItem to tell several single-photo slots apart; they
         * come back unchanged as itemType.
         */
        int ItemOne = 0;
        int ItemTwo = 1;
        int ItemThree = 2;
        int ItemFour = 3;
        int ItemFive = 4;
    }

    /**
     * 选择其他图片item类型
     */
    protected interface MultipleItem {
        /**
         * Tags for multi-photo groups, passed to getMultipleItem and returned unchanged as
         * itemType.
         */
        int ItemOne = 10;
        int ItemTwo = 11;
        int ItemThree = 12;
        int ItemFour = 13;
        int ItemFive = 14;
        int ItemSix = 3;
    }

    /**
     * Running list of multi-select results. Each picker return appends to it and a preview return
     * replaces it, so the whole list is recompressed every time.
     */
    ArrayList<ImageItem> imagesItems = new ArrayList<ImageItem>();


    /**
     * Shows the two-option dialog for a single photo. Both branches start ImageGridActivity with
     * REQUEST_CODE_GRIDACTIVITY_SINGLE, so onActivityResult treats camera and album results alike;
     * only the camera branch adds TAKE=true.
     */
    public void showSingleItem(int mShape, int mSingleItem) {
        this.mShape = mShape;
        this.mSingleItem = mSingleItem;
        List<String> titles = new ArrayList<>();
        titles.add("拍照");
        titles.add("从相册选取");

        show(new SelectDialog.SelectDialogListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0: // 直接调起相机
                        ImagePicker.getInstance().setFocusWidth(800);
                        ImagePicker.getInstance().setFocusHeight(800);

                        ImagePicker.getInstance().setMultiMode(false);

                        //单选

                        if (DoublePhotoActivity.this.mShape == ShapeItem.Rectangle) {
                            ImagePicker.getInstance().setSaveRectangle(true);
                            ImagePicker.getInstance().setStyle(CropImageView.Style.RECTANGLE);
                        } else {
                            ImagePicker.getInstance().setSaveRectangle(false);
                            ImagePicker.getInstance().setStyle(CropImageView.Style.CIRCLE);
                        }

                        //打开相册
                        Intent intent = new Intent(DoublePhotoActivity.this, ImageGridActivity.class);
                        intent.putExtra("TAKE", true); // 是否是直接打开相机
                        startActivityForResult(intent, REQUEST_CODE_GRIDACTIVITY_SINGLE);
                        break;
                    case 1: // 从相册选取
                        ImagePicker.getInstance().setFocusWidth(800);
                        ImagePicker.getInstance().setFocusHeight(800);

                        ImagePicker.getInstance().setMultiMode(false);
                        //单选
                        if (DoublePhotoActivity.this.mShape == ShapeItem.Rectangle) {

                            ImagePicker.getInstance().setSaveRectangle(true);
                            ImagePicker.getInstance().setStyle(CropImageView.Style.RECTANGLE);
                        } else {
                            ImagePicker.getInstance().setSaveRectangle(false);
                            ImagePicker.getInstance().setStyle(CropImageView.Style.CIRCLE);
                        }

                        Intent intent1 = new Intent(DoublePhotoActivity.this, ImageGridActivity.class);
                        startActivityForResult(intent1, REQUEST_CODE_GRIDACTIVITY_SINGLE);
                        break;
                }
            }
        }, titles);
    }


    /**
     * 多张图片
     *
     * @param imageItems 已选图片
     * @param position   当前图片position，-1 为添加按钮
     */
    protected void getMultipleItem(final ImagePickerAdapter adapter, final ArrayList<ImageItem> imageItems, int position, int multipleItem) {
        this.mMultipleItem = multipleItem;
        switch (position) {
            case -1:
                List<String> counts = new ArrayList<>();
                counts.add("拍照");
                counts.add("从相册选取");
                showDialog(new SelectDialog.SelectDialogListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (position) {
                            case 0: // 直接调起相机
                                //打开选择,本次允许选择的数量
                                ImagePicker.getInstance().setSelectLimit(AppConstant.MAXIMGCOUNT - imageItems.size());
                                //多选
                                ImagePicker.getInstance().setMultiMode(true);
                                ImagePicker.getInstance().setSaveRectangle(true);
                                ImagePicker.getInstance().setStyle(CropImageView.Style.RECTANGLE);

                                //打开相册
                                Intent intent = new Intent(DoublePhotoActivity.this, ImageGridActivity.class);
                                intent.putExtra("TAKE", true); // 是否是直接打开相机
                                startActivityForResult(intent, REQUEST_CODE_GRIDACTIVITY_MORE);
                                break;
                            case 1: // 从相册选取
                                //打开选择,本次允许选择的数量
                                ImagePicker.getInstance().setSelectLimit(AppConstant.MAXIMGCOUNT - imageItems.size());
                                //多选
                                ImagePicker.getInstance().setMultiMode(true);
                                ImagePicker.getInstance().setSaveRectangle(true);
                                ImagePicker.getInstance().setStyle(CropImageView.Style.RECTANGLE);

                                Intent intent1 = new Intent(DoublePhotoActivity.this, ImageGridActivity.class);
                                startActivityForResult(intent1, REQUEST_CODE_GRIDACTIVITY_MORE);
                                break;
                        }
                    }
                }, counts);
                break;
            default:

                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // The cast requires getImages to return an ArrayList, since the extra is passed as
                // a Serializable list.
                intentPreview.putExtra("extra_image_items", (ArrayList<ImageItem>) adapter.getImages());
                intentPreview.putExtra("selected_image_position", position);
                intentPreview.putExtra("extra_from_items", true);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }

    /**
     * Request codes that tell the three result sources apart in onActivityResult.
     */
    private static final int REQUEST_CODE_PREVIEW = 101;   //预览返回
    private static final int REQUEST_CODE_GRIDACTIVITY_SINGLE = 100;   //单选跳转选择头像界面
    private static final int REQUEST_CODE_GRIDACTIVITY_MORE = 110;   //多选跳转选择头像界面


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 1004 comes back from the picker and 1005 from the preview screen. Any other
        // result code, such as a cancel, is ignored.
        if (resultCode == 1004) {//添加图片返回
            if (data != null && requestCode == REQUEST_CODE_GRIDACTIVITY_SINGLE) {
                ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                // A null or empty single result still calls startZip with an empty list, which
                // ends in getImageList with empty lists.
                if (null != imageItems && imageItems.size() > 0) {
                    startZip(imageItems, SelectItemType.SingleItem, mSingleItem);
                } else {
                    startZip(new ArrayList<ImageItem>(), SelectItemType.SingleItem, mSingleItem);
                }

            } else if (data != null && requestCode == REQUEST_CODE_GRIDACTIVITY_MORE) {
                LogPlus.e(" 前 多选返回 imagesItems = " + imagesItems.size());
                // Appends to what earlier picks left behind: 2 earlier images plus 3 new ones send
                // 5 images to compression.
                imagesItems.addAll((ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items"));
                LogPlus.e(" 后 多选返回 imagesItems = " + imagesItems.size());
                if (null != imagesItems && imagesItems.size() > 0) {
                    startZip(imagesItems, SelectItemType.MultipleItem, mMultipleItem);
                } else {
                    startZip(new ArrayList<ImageItem>(), SelectItemType.MultipleItem, mMultipleItem);
                }

            }

        } else if (resultCode == 1005) {
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                // The preview list replaces imagesItems, so images removed in the preview are also
                // gone from later appends.
                imagesItems = imageItems;
                if (null != imageItems && imageItems.size() > 0)
                    startZip(imageItems, SelectItemType.MultipleItem, mMultipleItem);
                else {
                    startZip(new ArrayList<ImageItem>(), SelectItemType.MultipleItem, mMultipleItem);
                }
            }
        }
    }

    /**
     * Builds the dialog and shows it only while the activity is not finishing; the dialog is
     * returned either way.
     */
    private SelectDialog show(final SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, names);
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Turns each ImageItem path into a File and compresses the files in one Luban batch with gear
     * 4 and max size 200. On success the subclass gets the original items and the compressed
     * files. On error only a log line is written and getImageList is not called. An empty input
     * skips compression and reports empty lists.
     */
    private void startZip(final ArrayList<ImageItem> images, final int mFlag, final int itemType) {
        List<File> fileList = new ArrayList<>();
        for (ImageItem imageItem : images) {
            fileList.add(new File(imageItem.path));
        }
        if (fileList.size() > 0) {
            Luban.compress(this, fileList)
                    .putGear(4)
                    .setMaxSize(200)
                    .launch(new OnMultiCompressListener() {
                        @Override
                        public void onStart() {
                            LogPlus.e("图片开始压缩");

                        }

                        @Override
                        public void onError(Throwable e) {
                            LogPlus.e("图片压缩失败");
                        }

                        @Override
                        public void onSuccess(List<File> list) {
                            LogPlus.e("图片压缩成功");
                            getImageList(images, list, mFlag, itemType);
                        }
                    });
        } else {
            getImageList(new ArrayList<ImageItem>(), new ArrayList<File>(), mFlag, itemType);
        }

    }

    /**
     * Receives the picked items, their compressed files, the SelectItemType flag and the caller's
     * item tag. It runs after a successful compression or for an empty selection.
     */
    public abstract void getImageList(List<ImageItem> images, List<File> mFiles, int mFlag, int itemType);

    /**
     * Same as show but public; this is the version the multi-photo path uses.
     */
    public SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names) {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle,
                listener, names);
        if (!isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 设置recycleview
     */
    public void initRecycle(RecyclerView mRecyclerView, ImagePickerAdapter adapter, final ArrayList<ImageItem> imageItems) {
        // Lays the images out as a grid with AppConstant.MAXITEMIMGCOUNT columns. setHasFixedSize
        // tells RecyclerView that adapter content changes do not change its own size.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, AppConstant.MAXITEMIMGCOUNT));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);

    }
}
