package com.lormevio.android.base.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeReader
import com.google.zxing.qrcode.QRCodeWriter

/**
 * 二维码工具
 */
object SQrCodeUtil {

    /**
     * 识别二维码: the text of the QR code in the image, or null when it holds no readable code.
     */
    fun decodeQrCode(image: BinaryBitmap): String? {
        // Any failure to find or read a code gives null, not only NotFoundException.
        return try {
            QRCodeReader().decode(image).text
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 生成二维码: size x size pixels, dark modules black on white; null when there is no text.
     */
    fun createQrCode(context: String?, size: Int): Bitmap? {
        if (context.isNullOrEmpty()) {
            return null
        }
        // The matrix can come out larger than size when the code needs more modules than that, so
        // the bitmap takes the matrix's own width and height.
        val matrix = QRCodeWriter().encode(context, BarcodeFormat.QR_CODE, size, size,
                mapOf(EncodeHintType.CHARACTER_SET to "UTF-8"))
        val w = matrix.width
        val pixels = IntArray(w * matrix.height) {
            // Pixel index it is column it % w, row it / w: the row-major order createBitmap
            // expects.
            if (matrix[it % w, it / w]) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, w, matrix.height, Bitmap.Config.ARGB_8888)
    }
}
