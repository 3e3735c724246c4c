/*
 * Lets the user mark a watermark region on a picked image and sends the image and region off for
 * removal. initData reads the image URI extra, rejects files that are too large or too high in
 * resolution, then loadImage decodes a bitmap whose size becomes imageWidth and imageHeight. A
 * confirm tap runs checkAndStartRepair, then login, then a rewarded ad, then startRepair, which
 * copies the image to cache, uploads it, calls the removal API with the crop rectangle and opens
 * the result page on a non-empty URL. isIdle reads three flags plus the finishing and destroyed
 * state to gate each step, and onDestroy deletes the cached copy.
 */
package com.zenlenia.kjqsy.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.zenlenia.ad.AdBannerPreloadManager
import com.zenlenia.ad.AdLoadingDialog
import com.zenlenia.ad.AdUnlockManager
import com.zenlenia.kjqsy.data.api.EncryptApiService
import com.zenlenia.kjqsy.databinding.ActivityImageConfirmBinding
import com.zenlenia.kjqsy.utils.GuestLoginManager
import com.zenlenia.kjqsy.utils.OSSUploadManager
import com.zenlenia.kjqsy.utils.base.BaseActivity
import com.zenlenia.kjqsy.utils.setOnDebouncedClickListener
import java.io.File
import java.io.InputStream
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 图片去水印区域确认Activity
 * 通过intent传递图片URI
 *
 * 使用方法：
 * Intent(this, ImageConfirmActivity::class.java).apply {
 *     putExtra(ImageConfirmActivity.EXTRA_IMAGE_URI, imageUri.toString())
 *     startActivity(this)
 * }
 */
class ImageConfirmActivity : BaseActivity<ActivityImageConfirmBinding>() {

    /**
     * True from the moment the rewarded ad is requested until its onUnlock or onCancel callback
     * runs; while set, isIdle returns false so further confirm taps are ignored.
     */
    private var isUnlockingRepair = false
    private var isRepairRunning = false
    /**
     * Once true, resetRepairState returns without changing anything, so the page stays locked
     * after the result page has been opened.
     */
    private var hasOpenedResultPage = false
    
    private var imageUri: String? = null
    /**
     * Set from the decoded bitmap, not from the source header. For an image that passed validation
     * (at most 2560 wide and 1440 high), decodeSampledBitmap keeps inSampleSize at 1, so these
     * match the source dimensions.
     */
    private var imageWidth = 0
    private var imageHeight = 0
    /**
     * Only the most recent copy's path is kept, and onDestroy deletes that file.
     */
    private var localFilePath: String? = null  // 保存到cache目录的本地文件路径

    companion object {
        const val EXTRA_IMAGE_URI = "extra_image_uri"

        /**
         * Width and height are checked separately by validateImage, so a 1440x2560 portrait image
         * is rejected because its height of 2560 exceeds 1440.
         */
        const val MAX_IMAGE_WIDTH = 2560
        const val MAX_IMAGE_HEIGHT = 1440
        const val MAX_FILE_SIZE = 20L * 1024 * 1024 // 20M

        // 请求码
        const val REQUEST_LOGIN = 1001
        const val REQUEST_VIP = 1002
        /**
         * Returned to the caller both by the reselect button and when validation fails in
         * initData.
         */
        const val RESULT_RESELECT = 1002

        const val EXTRA_RESULT_URL = "extra_result_url"
        const val EXTRA_CROP_X = "extra_crop_x"
        const val EXTRA_CROP_Y = "extra_crop_y"
        const val EXTRA_CROP_WIDTH = "extra_crop_width"
        const val EXTRA_CROP_HEIGHT = "extra_crop_height"
        const val REQUEST_CODE_EXTRA = 1003
    }

    override fun initData() {
        // Preload banner ad
        AdBannerPreloadManager.preload(this, "Banner_Android_ImageWatermark")

        imageUri = intent.getStringExtra(EXTRA_IMAGE_URI)

        // A missing or empty extra finishes the page without setting a result, so the caller gets
        // RESULT_CANCELED.
        if (imageUri.isNullOrEmpty()) {
            Toast.makeText(this, "图片数据无效", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        val uri = Uri.parse(imageUri)
        // Validation runs before any decoding, so a rejected image never reaches loadImage.
        val errorMessage = validateImage(uri)

        if (errorMessage != null) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
            // Invalid images return RESULT_RESELECT, as reselect does, while back navigation returns
            // RESULT_CANCELED.
            setResult(RESULT_RESELECT)
            finish()
            return
        }

        // The isNullOrEmpty check above guarantees imageUri is non-null here.
        loadImage(imageUri!!)
    }

    override fun createBinding(): ActivityImageConfirmBinding {
        return ActivityImageConfirmBinding.inflate(layoutInflater)
    }

    override fun initListeners() {
        // 返回按钮
        binding.btnBack.setOnDebouncedClickListener { requestBackNavigation() }

        // 重新选择
        binding.btnReselect.setOnDebouncedClickListener {
            setResult(RESULT_RESELECT)
            finish()
        }

        // 保存按钮
        binding.btnConfirm.setOnDebouncedClickListener { checkAndStartRepair() }

        // ✅ 监听裁剪框变化，更新提示
        binding.cropOverlay.setOnCropRectChanged { viewX, viewY, viewWidth, viewHeight ->
            updateWatermarkHint(viewX, viewY, viewWidth, viewHeight)
        }
    }

    override fun requestBackNavigation() {
        // This differs from reselect, which returns RESULT_RESELECT.
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun isAutoShowSuppressed(): Boolean = true

    /**
     * 检查登录并开始修复
     */
    private fun checkAndStartRepair() {
        // isIdle is checked here, again inside the coroutine and once more in requestRewardUnlock,
        // because ensureLogin suspends and the page can finish or change state in the meantime.
        if (!isIdle()) return
        lifecycleScope.launch {
            if (!isIdle()) return@launch
            val isLoggedIn = GuestLoginManager.ensureLogin(this@ImageConfirmActivity)
            // No flag has been set yet at this point, so returning leaves the page idle and ready
            // for another tap.
            if (!isLoggedIn) {
                return@launch
            }
            requestRewardUnlock()
        }
    }

    /**
     * 请求奖励解锁
     */
    private fun requestRewardUnlock() {
        if (!isIdle()) return
        // Set before the ad is shown so taps made while the ad is up are rejected by isIdle.
        isUnlockingRepair = true
        // Both callbacks clear isUnlockingRepair; onUnlock does this before startRepair because
        // startRepair requires isIdle to be true.
        AdUnlockManager.showDirectRewardAd(
            activity = this,
            location = "Reward_Android_ImageWatermarkUse",
            onUnlock = {
                isUnlockingRepair = false
                startRepair()
                startRepair()
            },
            onCancel = {
                isUnlockingRepair = false
            }
        )
    }

    /**
     * 修复流程：
     * 1. 启动修复 UI / 禁用保存
     * 2. 保存图片
     * 3. 上传图片到 OSS
     * 4. 调用去水印接口
     * 5. 成功后跳结果页
     * 6. 失败后恢复页面，等待用户再次保存
     */
    private fun startRepair() {
        if (!isIdle()) return
        // The flag and the disabled button are set before any work starts, so a second tap during
        // the upload is ignored.
        isRepairRunning = true
        binding.btnConfirm.isEnabled = false
        // 检查图片尺寸
        if (imageWidth == 0 || imageHeight == 0) {
            Toast.makeText(this, "图片尺寸无效", Toast.LENGTH_SHORT).show()
            return
        }
        lifecycleScope.launch {
            try {
                // 1. 获取裁剪框参数
                val cropRect = binding.cropOverlay.getCropRect(imageWidth, imageHeight)
                val cropX = cropRect.left.toInt()
                val cropY = cropRect.top.toInt()
                val cropWidth = cropRect.width().toInt()
                val cropHeight = cropRect.height().toInt()

                // 2. 保存图片到cache目录
                showProgressDialog("正在准备图片...")
                // The uploader takes a local file path, so the content URI is first copied into
                // cacheDir.
                val localPath = saveImageToLocal()

                if (localPath.isNullOrEmpty()) {
                    // 保存失败：
                    // 恢复修复状态，并恢复保存按钮，
                    // 这样用户可以重新点击保存再次触发流程。
                    dismissProgressDialog()
                    Toast.makeText(this@ImageConfirmActivity, "图片保存失败", Toast.LENGTH_SHORT).show()
                    resetRepairState()
                    return@launch
                }

                // 3. 上传图片到OSS
                showProgressDialog("正在上传图片...")
                // Returns a Result whose failure branch carries the upload exception shown in the
                // toast.
                val uploadResult = OSSUploadManager.uploadImage(this@ImageConfirmActivity, localPath)

                uploadResult.fold(
                    onSuccess = { imageUrl ->
                        // 4. 调用去水印API
                        showProgressDialog("正在去除水印...")
                        callRemoveWatermarkApi(imageUrl, cropX, cropY, cropWidth, cropHeight)
                    },
                    onFailure = { e ->
                        // OSS上传失败：
                        // 关闭加载框，提示用户，并恢复保存按钮，
                        // 允许用户在同一页内重新点击保存重试。
                        dismissProgressDialog()

                        Toast.makeText(this@ImageConfirmActivity, "图片上传失败: ${e.message}", Toast.LENGTH_SHORT).show()
                    }
                )
                // 普通失败、空结果等场景：统一恢复状态，方便用户继续在当前页操作。
                if (!hasOpenedResultPage && isRepairRunning) {
                    resetRepairState()
                }
            } catch (e: CancellationException) {
                dismissProgressDialog()
                resetRepairState()
                throw e
            } catch (e: Exception) {
                dismissProgressDialog()
                Toast.makeText(this@ImageConfirmActivity, "修复失败: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * 调用去水印 API
     * success: 跳转结果页并结束当前页
     * empty result: 提示并恢复当前页保存能力
     * failure: 提示错误并恢复当前页保存能力
     */
    private suspend fun callRemoveWatermarkApi(
        imageUrl: String,
        cropX: Int,
        cropY: Int,
        cropWidth: Int,
        cropHeight: Int
    ) {
        try {
            // Sends the crop box in the same coordinates as imageWidth and imageHeight, which are
            // passed along with it.
            val result = EncryptApiService.removeImgWatermark(
                imageUrl = imageUrl,
                x = cropX,
                y = cropY,
                width = cropWidth,
                height = cropHeight,
                imageWidth = imageWidth,
                imageHeight = imageHeight
            )
            // Dismissed before the fold so that the dialog is closed on every branch below.
            dismissProgressDialog()

            result.fold(
                onSuccess = { response ->
                    val resultUrl = response.resultUrl
                    if (resultUrl.isNotEmpty()) {
                        // The flags are updated before startActivity, and hasOpenedResultPage
                        // turns every later resetRepairState call into a no-op.
                        hasOpenedResultPage = true
                        isRepairRunning = false
                        binding.btnConfirm.isEnabled = true
                        // 5. 跳转到结果页面
                        val intent = Intent(this, PicRemoveWatermarkResultActivity::class.java).apply {
                            // The original content URI string is passed, not the uploaded URL.
                            putExtra("extra_original_url", imageUri)
                            putExtra(EXTRA_RESULT_URL, resultUrl)
                            // 将图片信息传递到结果页
                            putExtra("extra_image_width", imageWidth)
                            putExtra("extra_image_height", imageHeight)
                            putExtra(EXTRA_CROP_X, cropX)
                            putExtra(EXTRA_CROP_Y, cropY)
                            putExtra(EXTRA_CROP_WIDTH, cropWidth)
                            putExtra(EXTRA_CROP_HEIGHT, cropHeight)
                        }
                        startActivity(intent)
                        finish()
                    } else {
                        // resultUrl为空
                        Toast.makeText(this, "处理结果为空", Toast.LENGTH_SHORT).show()
                    }
                },
                onFailure = { e ->
                    Toast.makeText(this, "去除水印失败: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            )

            // Covers the empty-URL and failure branches, which only show a toast and rely on this
            // reset to allow a retry.
            if (!hasOpenedResultPage && isRepairRunning) {
                resetRepairState()
            }
        } catch (e: CancellationException) {
            dismissProgressDialog()
            resetRepairState()
            throw e
        } catch (e: Exception) {
            dismissProgressDialog()
            Toast.makeText(this, "去除水印异常: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 恢复修复状态，允许再次操作
     */
    private fun resetRepairState() {
        // Keeps the button and flags as they are once the page has handed off to the result
        // screen.
        if (hasOpenedResultPage) return
        isUnlockingRepair = false
        isRepairRunning = false
        binding.btnConfirm.isEnabled = true
    }

    /**
     * 当前页面是否处于空闲态。
     * 只要进入广告解锁、修复中，或者已经跳结果页，就不允许再次发起流程。
     */
    private fun isIdle(): Boolean {
        // isFinishing and isDestroyed are included so that late ad or login callbacks cannot start
        // a flow on a closing page.
        return !isUnlockingRepair && !isRepairRunning && !hasOpenedResultPage && !isFinishing && !isDestroyed
    }

    /**
     * 读取图片尺寸
     * 只解码边界，避免解码整张图片。
     */
    private fun readImageSize(uri: Uri): Pair<Int, Int>? {
        return try {
            // inJustDecodeBounds reads only the header; BitmapFactory sets outWidth and outHeight
            // to -1 when it cannot decode, which the check below turns into null.
            contentResolver.openInputStream(uri)?.use { inputStream ->
                val options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }
                BitmapFactory.decodeStream(inputStream, null, options)
                val width = options.outWidth
                val height = options.outHeight
                if (width > 0 && height > 0) {
                    Pair(width, height)
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 读取文件大小
     */
    private fun readFileSize(uri: Uri): Long {
        // Asks the provider for OpenableColumns.SIZE first and falls back to the descriptor
        // length; 0 is returned when neither gives a size, and that value passes validateImage's
        // size check.
        val projection = arrayOf(android.provider.OpenableColumns.SIZE)
        contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val sizeIndex = cursor.getColumnIndex(android.provider.OpenableColumns.SIZE)
                if (sizeIndex >= 0) {
                    // Returning from inside use still closes the cursor, because use is inline.
                    return cursor.getLong(sizeIndex)
                }
            }
        }

        return try {
            contentResolver.openAssetFileDescriptor(uri, "r")?.use { descriptor ->
                descriptor.length
            } ?: 0L
        } catch (e: Exception) {
            0L
        }
    }

    /**
     * 按采样率解码图片，降低内存占用。
     */
    private fun decodeSampledBitmap(uri: String): Bitmap? {
        return try {
            // 第一步：只读取图片尺寸，不真正加载到内存
            var inputStream: InputStream? = contentResolver.openInputStream(Uri.parse(uri))
                ?: return null

            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true  // 只读取尺寸
            }

            BitmapFactory.decodeStream(inputStream, null, options)
            inputStream?.close()

            // 第二步：计算合适的 inSampleSize
            val originalWidth = options.outWidth
            val originalHeight = options.outHeight

            // Worked example for a 5000x3000 image: the halves are 2500 and 1500, 2500 is at least
            // 2048 so the factor becomes 2, then 1250 is below 2048, so the bitmap decodes at
            // 2500x1500. The loop only runs when a side is at least 4096.
            var inSampleSize = 1
            val maxDimension = 2048  // 最大显示尺寸

            if (originalWidth > maxDimension || originalHeight > maxDimension) {
                val halfWidth = originalWidth / 2
                val halfHeight = originalHeight / 2

                while ((halfWidth / inSampleSize) >= maxDimension ||
                    (halfHeight / inSampleSize) >= maxDimension) {
                    inSampleSize *= 2
                }
            }

            // 第三步：按计算出的 inSampleSize 加载图片
            inputStream = contentResolver.openInputStream(Uri.parse(uri))

            val bitmapOptions = BitmapFactory.Options().apply {
                this.inSampleSize = inSampleSize
                // RGB_565 uses 2 bytes per pixel instead of 4 and keeps no alpha channel.
                inPreferredConfig = Bitmap.Config.RGB_565  // 降低内存使用
            }

            val bitmap = BitmapFactory.decodeStream(inputStream, null, bitmapOptions)
            inputStream?.close()

            bitmap
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 异步加载图片
     */
    private fun loadImage(uri: String) {
        lifecycleScope.launch {
            try {
                // Decoding runs on the IO dispatcher; the fields and views below are updated back
                // on the main thread.
                val bitmap = withContext(Dispatchers.IO) {
                    decodeSampledBitmap(uri)
                }

                if (bitmap != null) {
                    // These values feed startRepair's size check, the crop rectangle and
                    // updateWatermarkHint.
                    imageWidth = bitmap.width
                    imageHeight = bitmap.height
                    binding.photoView.setImageBitmap(bitmap)
                    binding.photoView.setZoomable(false)
                    showCropHint()
                } else {
                    Toast.makeText(this@ImageConfirmActivity, "图片加载失败", Toast.LENGTH_SHORT).show()
                    // A null bitmap closes the page without a result code, unlike the validation
                    // failure in initData.
                    finish()
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Toast.makeText(this@ImageConfirmActivity, "图片加载异常: ${e.message}", Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    /**
     * 保存图片到本地cache目录
     * @return 保存后的文件路径，失败返回null
     */
    private suspend fun saveImageToLocal(): String? = withContext(Dispatchers.IO) {
        try {
            val uri = Uri.parse(imageUri)

            val inputStream = contentResolver.openInputStream(uri) ?: return@withContext null
            // The name is made unique per call with a millisecond timestamp; the .jpg extension is
            // used whatever the source format.
            val fileName = "temp_image_${System.currentTimeMillis()}.jpg"
            val localFile = File(cacheDir, fileName)

            // 保存文件
            localFile.outputStream().use { outputStream ->
                inputStream.copyTo(outputStream)
            }
            inputStream.close()

            // Recorded so that onDestroy can delete the copy.
            localFilePath = localFile.absolutePath
            localFile.absolutePath
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Created lazily by showProgressDialog and nulled on dismiss, so each new show after a dismiss
     * builds a new dialog and preloads the banner again.
     */
    private var progressDialog: AdLoadingDialog? = null

    /**
     * 显示进度对话框
     */
    private fun showProgressDialog(message: String) {
        // Repeated calls while the dialog exists only change the message, which is how the repair
        // flow steps through its stages.
        if (progressDialog == null) {
            AdBannerPreloadManager.preload(this, "Banner_Android_ImageWatermark")
            progressDialog = AdLoadingDialog(this, "Banner_Android_ImageWatermark")
        }
        progressDialog?.setMessage(message)
        progressDialog?.setIndeterminateMode(-1)  // 设置为不确定进度
        progressDialog?.show()
    }

    /**
     * 关闭进度对话框
     */
    private fun dismissProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * 更新水印区域提示
     */
    private fun updateWatermarkHint(viewX: Float, viewY: Float, viewWidth: Float, viewHeight: Float) {
        // The guard keeps the hint unchanged until loadImage has set the dimensions, so the
        // division is never fed a zero image size.
        if (imageWidth > 0 && imageHeight > 0) {
            // Maps overlay pixels to image pixels. Example: an image 1000 wide in an overlay 500
            // wide gives a scale of 2, so viewX 100 becomes imageX 200.
            val viewToImageScaleX = imageWidth.toFloat() / binding.cropOverlay.width
            val viewToImageScaleY = imageHeight.toFloat() / binding.cropOverlay.height

            val imageX = (viewX * viewToImageScaleX).toInt()
            val imageY = (viewY * viewToImageScaleY).toInt()
            // These locals shadow the imageWidth and imageHeight properties only within this
            // block.
            val imageWidth = (viewWidth * viewToImageScaleX).toInt()
            val imageHeight = (viewHeight * viewToImageScaleY).toInt()

            binding.tvCropInfo.text = "水印区域: ($imageX, $imageY) ${imageWidth}x${imageHeight}"
        }
    }

    /**
     * 显示裁剪提示
     */
    private fun showCropHint() {
        binding.tvCropInfo.text = "拖动裁剪框选择水印区域"
    }

    /**
     * 在真正进入页面前校验图片大小和尺寸。
     */
    private fun validateImage(uri: Uri): String? {
        // The size check comes first because it is a provider query, while the resolution check
        // opens and reads the image header.
        val fileSize = readFileSize(uri)
        if (fileSize > MAX_FILE_SIZE) {
            return "图片大小不能超过20M"
        }

        val imageSize = readImageSize(uri) ?: return "图片加载失败，请重新选择"
        if (imageSize.first > MAX_IMAGE_WIDTH || imageSize.second > MAX_IMAGE_HEIGHT) {
            return "图片分辨率需控制在2560*1440以内"
        }

        return null
    }

    /**
     * Handles results for REQUEST_LOGIN, which leads into the ad unlock, and for REQUEST_VIP,
     * which starts the repair; any other request code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_LOGIN -> {
                if (resultCode == RESULT_OK) {
                    // 登录成功，请求奖励解锁
                    requestRewardUnlock()
                } else {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show()
                }
            }
            REQUEST_VIP -> {
                if (resultCode == RESULT_OK) {
                    // 从VIP页返回，开始修复
                    startRepair()
                } else {
                    Toast.makeText(this, "请先开通会员", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here closes a dialog still showing when the activity is destroyed mid-flow.
        dismissProgressDialog()
        localFilePath?.let { path ->
            try {
                // File.delete returns false rather than throwing when the file is already gone.
                File(path).delete()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
