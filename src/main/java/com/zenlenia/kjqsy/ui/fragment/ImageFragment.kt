/*
 * Lets the user pick an image from the gallery, checks its byte size and pixel dimensions, and if
 * it passes stores its URI in ImageViewModel and opens ImageConfirmActivity. The upload, preview
 * and remove-watermark taps all start the same picker. The picker result goes through
 * validateImage, which calls getImageSize and then decodeImageBounds; the first failing check is
 * shown as a toast. The confirm screen's result either reopens the picker or clears the view
 * model. Banner placements are preloaded in initData and again before each confirm launch.
 */
package com.zenlenia.kjqsy.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import com.zenlenia.ad.AdBannerPreloadManager
import com.zenlenia.kjqsy.databinding.FragmentImageBinding
import com.zenlenia.kjqsy.ui.activity.ImageConfirmActivity
import com.zenlenia.kjqsy.ui.viewmodel.ImageViewModel
import com.zenlenia.kjqsy.utils.base.BaseFragment
import com.zenlenia.kjqsy.utils.setOnDebouncedClickListener

class ImageFragment : BaseFragment<FragmentImageBinding>() {

    private val viewModel: ImageViewModel by viewModels()

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): FragmentImageBinding = FragmentImageBinding.inflate(inflater, container, false)
    
    /**
     * Registered as a property initializer so registration happens while the fragment is being
     * created, before it reaches STARTED, which the Activity Result API requires.
     */
    private val imagePickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleImagePickResult(result)
    }

    private val confirmResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onConfirmResult(result)
    }
    
    /**
     * 处理图片选择结果
     */
    private fun handleImagePickResult(result: ActivityResult) {
        // A cancelled picker returns silently; the failure toast below appears only when the
        // result is OK but carries no URI.
        if (result.resultCode != Activity.RESULT_OK) return

        val imageUri: Uri? = result.data?.data
        if (imageUri != null) {
            // 校验图片大小和分辨率
            val errorMsg = validateImage(imageUri)
            // The byte-size check runs before the bounds decode, so an oversized file is rejected
            // without opening an image stream.
            if (errorMsg != null) {
                Toast.makeText(requireContext(), errorMsg, Toast.LENGTH_SHORT).show()
                return
            }

            // The same string goes into the view model and into the intent extra
            // "extra_image_uri", which is the key the confirm screen receives.
            val imageUriString = imageUri.toString()
            openConfirmActivity(imageUriString)
        } else {
            Toast.makeText(requireContext(), "图片选择失败，请重试", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 返回
     */
    private fun onBackClicked() {
        requireActivity().finish()
    }

    /**
     * 上传图片
     */
    private fun onUploadClicked() {
        // Upload, preview and remove-watermark differ only in the view tapped; each leads to
        // pickImage.
        pickImage()
    }

    /**
     * 预览
     */
    private fun onPreviewClicked() {
        pickImage()
    }

    /**
     * 去水印
     */
    private fun onRemoveWatermarkClicked() {
        pickImage()
    }

    override fun initData() {
        loadBanners()
    }

    override fun initListeners() {
        binding.btnBack.setOnDebouncedClickListener { onBackClicked() }
        binding.layoutUpload.setOnDebouncedClickListener { onUploadClicked() }
        binding.ivPreview.setOnDebouncedClickListener { onPreviewClicked() }
        binding.btnRemoveWatermark.setOnDebouncedClickListener { onRemoveWatermarkClicked() }
    }

    private fun openConfirmActivity(imageUri: String) {
        // Preloading again here means the placements are refreshed for every accepted image, not
        // just once in initData.
        loadBanners()
        viewModel.setImageUri(imageUri)
        val intent = Intent(requireContext(), ImageConfirmActivity::class.java).apply {
            putExtra("extra_image_uri", imageUri)
        }
        confirmResultLauncher.launch(intent)
    }
    
    /**
     * 加载Banner预加载
     */
    private fun loadBanners() {
        AdBannerPreloadManager.preload(requireActivity(), "Banner_Android_ImageWatermark")
        AdBannerPreloadManager.preload(requireActivity(), "Banner_Android_ImageWatermarkResultDownloadPopup")
        AdBannerPreloadManager.preload(requireActivity(), "Banner_Android_ImageWatermarkResultSaveRecord")
    }

    private fun pickImage() {
        val intent = Intent(Intent.ACTION_PICK).apply {
            type = "image/*"
        }
        imagePickerLauncher.launch(intent)
    }

    /**
     * 校验图片是否符合上传要求。
     *
     * 规则：
     * - 图片分辨率不能超过 2560*1440
     * - 图片大小不能超过 20M
     */
    private fun validateImage(imageUri: Uri): String? {
        val sizeBytes = getImageSize(imageUri)
        // The limit is 20 * 1024 * 1024 = 20,971,520 bytes, so a file of 20,971,521 bytes fails;
        // an unknown size reported as 0 passes.
        if (sizeBytes > MAX_IMAGE_SIZE_BYTES) {
            return "图片大小不能超过${MAX_IMAGE_SIZE_MB}M"
        }

        val size = decodeImageBounds(imageUri)
            ?: return "图片加载失败，请重新选择"

        val (width, height) = size
        // 只有当宽和高都不超过指定尺寸时才算通过，否则提示不符合规范
        if (width > MAX_IMAGE_WIDTH || height > MAX_IMAGE_HEIGHT) {
            return "图片分辨率需控制在${MAX_IMAGE_WIDTH}*${MAX_IMAGE_HEIGHT}以内"
        }
        return null
    }

    /**
     * 确认页关闭回调：
     * - 若结果码为 1002，则重新选择图片；
     * - 否则清空当前 ImageViewModel。
     */
    private fun onConfirmResult(result: ActivityResult) {
        // Any other code, including RESULT_CANCELED from the back button, takes the clear branch.
        if (result.resultCode == ImageConfirmActivity.RESULT_RESELECT) {
            pickImage()
        } else {
            viewModel.clear()
        }
    }

    /**
     * 从 Uri 解码原始图片的尺寸信息（仅用于宽高判断）。
     */
    private fun decodeImageBounds(imageUri: Uri): Pair<Int, Int>? {
        return try {
            val resolver = requireContext().contentResolver

            resolver.openInputStream(imageUri)?.use { input ->
                val options = BitmapFactory.Options().apply {
                    // With inJustDecodeBounds, decodeStream allocates no pixels and only fills
                    // outWidth and outHeight; if the data cannot be decoded they stay
                    // non-positive, which the check below turns into null.
                    inJustDecodeBounds = true
                }
                BitmapFactory.decodeStream(input, null, options)
                if (options.outWidth > 0 && options.outHeight > 0) {
                    options.outWidth to options.outHeight
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 从 Uri 获取图片的原始字节大小。
     *
     * 优先通过 ContentResolver 查询，失败时再退回到 AssetFileDescriptor。
     */
    private fun getImageSize(imageUri: Uri): Long {
        val resolver = requireContext().contentResolver

        // 优先使用 OpenableColumns.SIZE
        resolver.query(
            imageUri,
            arrayOf(OpenableColumns.SIZE),
            null,
            null,
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
                // getColumnIndex returns -1 when the provider lacks the column, and then the
                // descriptor fallback is used.
                if (sizeIndex >= 0) {
                    return cursor.getLong(sizeIndex)
                }
            }
        }

        // 退化方案：使用 AssetFileDescriptor
        return try {
            // A length of AssetFileDescriptor.UNKNOWN_LENGTH (-1) is returned as is and, like 0,
            // passes the size limit.
            resolver.openAssetFileDescriptor(imageUri, "r")?.use { afd ->
                afd.length
            } ?: 0L
        } catch (e: Exception) {
            0L
        }
    }

    companion object {
        // 约束常量
        private const val MAX_IMAGE_WIDTH = 2560
        private const val MAX_IMAGE_HEIGHT = 1440
        private const val MAX_IMAGE_SIZE_MB = 20
        /**
         * The Long literals make the multiplication run in Long rather than Int.
         */
        private const val MAX_IMAGE_SIZE_BYTES = MAX_IMAGE_SIZE_MB * 1024L * 1024L
    }
}
