/*
 * Turns scanned QR text into a recorded delivery of an order item. The camera analyzer decodes QR
 * codes only, and onScanResultCallback pauses analysis and passes the text to recordAdd. recordAdd
 * re-decodes the text, cleans the first "@" field and uploads it with mOrdercode. Only on a
 * success status does localAdd run manageScanResult on the main thread, which parses the text,
 * matches goodsId against mList, updates the database row and replaces the list entry. mOrdercode
 * and mList are filled in initCameraScan, so they must be set before any scan result arrives.
 */
package com.brisarex.gsspsong.zxing

import android.content.ContentValues
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.widget.Toast

import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.CameraScan
import com.king.camera.scan.analyze.Analyzer
import com.king.zxing.BarcodeCameraScanActivity
import com.king.zxing.DecodeConfig
import com.king.zxing.DecodeFormatManager
import com.king.zxing.analyze.MultiFormatAnalyzer
import com.brisarex.gsspsong.database.OrderItemUtils
import com.brisarex.gsspsong.utils.DisplayUtils
import com.brisarex.gsspsong.widget.ViewUtils

import crm.guss.com.netcenter.Bean.OrderItem
import crm.guss.com.netcenter.Bean.ResultsData
import crm.guss.com.netcenter.Bean.ScanGoodResult
import crm.guss.com.netcenter.Event.Response
import crm.guss.com.netcenter.NetCenter
import crm.guss.com.netcenter.RetrofitBuilder

import java.nio.charset.Charset
import java.text.DecimalFormat

/**
 * 二维码/条形码扫描界面
 */
class MultiFormatScanActivity : BarcodeCameraScanActivity() {
    /**
     * Comes from the "orderCode" extra; if that extra is missing, toString() turns the null into
     * the text "null".
     */
    lateinit var mOrdercode: String
    /**
     * Order items from the "list" extra. Lookups match on goodsId, and updateLocalData swaps
     * entries in place.
     */
    lateinit var mList: ArrayList<OrderItem>

    override fun initCameraScan(cameraScan: CameraScan<Result>) {
        super.initCameraScan(cameraScan)
        //根据需要设置CameraScan相关配置
        mOrdercode = intent.getStringExtra("orderCode").toString()
        // The !! throws if the "list" extra is absent, so the activity cannot start scanning
        // without an item list.
        mList = intent.getParcelableArrayListExtra<OrderItem>("list")!!
        cameraScan.setPlayBeep(true)
    }

    /**
     * 创建分析器，DecodeConfig决定解码的码图类型
     */
    override fun createAnalyzer(): Analyzer<Result> {
        // The hints limit decoding to QR codes, so ordinary barcodes are not recognised.
        val config = DecodeConfig()
        //只识别二维码
        config.hints = DecodeFormatManager.QR_CODE_HINTS
        //支持识别反色码（黑白反色的码）
        config.isSupportLuminanceInvert = true
        return MultiFormatAnalyzer(config)
    }

    /**
     * 布局id，重写时，必须保证您的布局文件中存在id为 @id/viewfinderView的View
     */
    override fun getLayoutId(): Int = super.getLayoutId()

    /**
     * 扫码回调，先暂停分析图像，扫码内容不为空时上传记录
     *
     * @param result 扫码分析结果
     */
    public override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        // Image analysis is paused before handling so one code is not processed several times;
        // every path must turn it back on: at once for empty or unreadable text, on dialog close,
        // or after a 1500 ms delay.
        cameraScan.setAnalyzeImage(false)
        // An empty or null text takes the else branch, which resumes analysis at once because no
        // dialog or delayed task will do it.
        val text = result.result.text
        if (!TextUtils.isEmpty(text)) {
            recordAdd(text)
        } else {
            showToast("扫描失败")
            cameraScan.setAnalyzeImage(true)
        }
    }

    /**
     * Kept so each new message cancels the one still showing instead of queueing behind it.
     */
    private var toast: Toast? = null

    private fun showToast(text: String) {
        toast?.cancel()
        toast = Toast.makeText(this, text, Toast.LENGTH_SHORT)
        toast?.show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Acting only on repeatCount 0 keeps a held key from finishing twice; the caller receives
        // RESULT_OK with an empty Intent.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            setResult(RESULT_OK, Intent())
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 判断是否是数字
     */
    fun isDigit(strNum: String): Boolean {
        // matches() needs the whole string to be one or more ASCII digits, so "" and "1a" give
        // false.
        return Regex("[0-9]{1,}").matches(strNum)
    }

    /**
     * 判断当前的条形码是否存在当前订单列表中 返回当前obj的下标 -1 表示不存在
     */
    fun checkIsGoodExist(goodResult: ScanGoodResult): Int {
        // The loop does not stop at a hit, so with duplicate goodsId entries the last index wins:
        // ids [5, 7, 5] searched for 5 give 2.
        var targetPos = -1
        for (j in mList.indices) {
            if (mList[j].goodsId == goodResult.goodsId) {
                targetPos = j
            }
        }
        return targetPos
    }


    /**
     * 更新orderItem并构造写入数据库用的ContentValues
     * gssPrice 价格方便计算
     */
    fun buildContentValues(goodResult: ScanGoodResult, orderItem: OrderItem): ContentValues {
        val contentValues = ContentValues()
        val weight = goodResult.weight
        val currentCount = orderItem.currentCount + 1
        val format2 = DecimalFormat("0.00")
        orderItem.currentCount = currentCount
        if (TextUtils.isEmpty(weight)) {
            //说明weight 没有 默认是1份
            orderItem.afterCostMoney = (orderItem.gssPrice.toDouble() * currentCount).toString()
            orderItem.afterWholePriceSize = currentCount.toString()
            // For unweighed goods the size column gets the Int count; the weighed branch stores
            // the formatted String instead.
            contentValues.put("afterWholePriceSize", orderItem.currentCount)
        } else {
            //说明是称重商品
            if (TextUtils.isEmpty(orderItem.afterWholePriceSize)) {
                //称重商品 为空表示 之前没有称重
                orderItem.afterWholePriceSize = "" + format2.format(weight.toDouble())
                orderItem.afterCostMoney = "" + format2.format(orderItem.gssPrice.toDouble() * weight.toDouble())
            } else {
                //之前已有称重，累加重量
                val finalWeight = orderItem.afterWholePriceSize.toDouble() + weight.toDouble()
                orderItem.afterWholePriceSize = "" + format2.format(finalWeight)
                orderItem.afterCostMoney = "" + format2.format(orderItem.gssPrice.toDouble() * finalWeight)
            }
            contentValues.put("afterWholePriceSize", orderItem.afterWholePriceSize)
        }
        contentValues.put("currentCount", orderItem.currentCount)
        contentValues.put("afterCostMoney", orderItem.afterCostMoney)
        return contentValues
    }

    /**
     * 用更新后的商品替换列表中对应位置的数据
     */
    private fun updateLocalData(orderItem: OrderItem?, targetPos: Int) {
        if (targetPos == -1) {
            showToast("订单没有该商品")
        }
        // The entry at targetPos is replaced by the item just updated from the database, so the
        // list reflects the new counts.
        mList.removeAt(targetPos)
        mList.add(targetPos, orderItem!!)
    }

    /**
     * 解析扫码结果
     */
    fun parseScanResult(result: String): ScanGoodResult {
        val scanGoodResult = ScanGoodResult()
        // The text needs at least four "@" fields (goodsId, name, weight, date); fewer make the
        // index access throw.
        val ss = result.split("@")
        var goodsId = ss[0].trim()
        val goodsName = ss[1].trim()
        val weight = ss[2].trim()
        val date = ss[3].trim()
        Log.e("扫码上货---", "解析之前的goodsId==${goodsId}长度为==" + goodsId.length)
        val chars = goodsId.toCharArray()
        // Only one leading non-digit is removed. For example, "A00123" becomes "00123", while
        // "AB123" keeps "B123" and then fails in toLong().
        if (!isDigit("" + chars[0])) {
            goodsId = goodsId.substring(1)
        }
        Log.e("扫码上货---", "解析过后的goodsId==${goodsId}长度为==" + goodsId.length)
        scanGoodResult.date = date
        //转换成整形的字符串
        scanGoodResult.goodsId = goodsId.toLong().toString()
        scanGoodResult.weight = weight
        scanGoodResult.goodName = goodsName
        return scanGoodResult
    }

    /**
     * 在主线程处理本地扫码结果
     */
    fun localAdd(result: String) {
        // The dialogs, toasts and list change all run on the main thread. Any exception from
        // parsing or the database resumes analysis here.
        runOnUiThread {
            try {
                //扫码后
                val currentIndex = manageScanResult(result)
                // Only result 2 resumes analysis, after 1500 ms; results 0 and 1 resume it from
                // their dialog buttons instead.
                if (currentIndex == 2) {
                    showToast("扫描成功")
                    Handler(Looper.getMainLooper()).postDelayed({
                        cameraScan.setAnalyzeImage(true)
                        Log.e("延迟一下", "111")
                    }, 1500)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                cameraScan.setAnalyzeImage(true)
            }
        }
    }


    /**
     * 处理二维码/条形码的处理逻辑
     * 返回 结果 判断是否进入下一个商品的扫码
     * 0 表示当前订单不存在该商品
     * 1 表示当前订单已足够
     * 2 表示正常操作
     */
    @Throws(Exception::class)
    fun manageScanResult(result: String): Int {
        Log.e("zxing--扫码上货", "解析之前$result")
        var newResult = ""
        //先尝试用ISO-8859-1编码
        if (Charset.forName("ISO-8859-1").newEncoder().canEncode(result)) {
            // result可以用ISO-8859-1编码
            newResult = String(
                    result.toByteArray(Charset.forName("ISO-8859-1")),
                    Charset.forName("GB2312")
            )
        } else if (Charset.forName("GB2312").newEncoder().canEncode(result)) {
            // result可以用GB2312编码
            newResult = String(
                    result.toByteArray(Charset.forName("GB2312")),
                    Charset.forName("GB2312")
            )
        } else if (Charset.forName("GBK").newEncoder().canEncode(result)) {
            // result可以用GBK编码
            newResult = String(result.toByteArray(Charset.forName("GBK")), Charset.forName("GB2312"))
        } else if (Charset.forName("UTF-8").newEncoder().canEncode(result)) {
            newResult = String(result.toByteArray(Charset.forName("Shift_JIS")), Charset.forName("GBK"))
        }
        Log.e("zxing--扫码上货", "解析之后$newResult")
        //获取当前商品的对象
        val goodResult = parseScanResult(newResult)
        //判断当前的条形码是否存在当前订单列表中 返回当前obj的下标 -1 表示不存在
        val targetPos = checkIsGoodExist(goodResult)
        //条形码不存在直接提示
        if (targetPos == -1) {
            // Returns 0 while the dialog is open; its button closes the dialog and resumes
            // analysis.
            ViewUtils.initConfirmWindow(this, "鲜达配", "当前订单不存在该商品", "确定") { view, ppWindow ->
                ppWindow?.let {
                    if (ppWindow.isShowing) {
                        ppWindow.dismiss()
                    }
                }
                cameraScan.setAnalyzeImage(true)
            }.showAtLocation(viewfinderView, Gravity.CENTER, 0, 0)
            return 0
        }
        //去获取数据得到商品信息
        val selectedList = listOfNotNull(OrderItemUtils.selectSingleByOrderCodeAndGoodId(goodResult.goodsId, mOrdercode))
        //条形码存在就需要更新数据 查询当前商品的已配数量和剩余订单数量
        if (selectedList.size > 0) {
            val item = selectedList[0]
            //已配完成后是不能再扫码了
            if (item.currentCount == item.buyCount) {
                ViewUtils.initConfirmWindow(this, "鲜达配", "当前订单" + item.goodsName + "已经足够", "确定") { view, ppWindow ->
                    ppWindow?.let {
                        if (ppWindow.isShowing) {
                            ppWindow.dismiss()
                        }
                    }
                    cameraScan.setAnalyzeImage(true)
                }.showAtLocation(viewfinderView, Gravity.CENTER, 0, 0)
                return 1
            }
            //构造contentValues
            val contentValues = buildContentValues(goodResult, item)
            //最后去更新数据库
            OrderItemUtils.updateItem(goodResult.goodsId, mOrdercode, contentValues)
            //最后更新列表里面的数据
            updateLocalData(item, targetPos)
            return 2
        }
        // Reached when the goods are in mList but have no database row; the caller still reports
        // success.
        return 2
    }


    //请求网络记录增加
    private fun recordAdd(result: String) {
        Log.e("----1", result)

        var newResult = ""
        try {
            //先尝试用ISO-8859-1编码
            if (Charset.forName("ISO-8859-1").newEncoder().canEncode(result)) {
                // result可以用ISO-8859-1编码
                newResult = String(
                        result.toByteArray(Charset.forName("ISO-8859-1")),
                        Charset.forName("GB2312")
                )
            } else if (Charset.forName("GB2312").newEncoder().canEncode(result)) {
                // result可以用GB2312编码
                newResult = String(
                        result.toByteArray(Charset.forName("GB2312")),
                        Charset.forName("GB2312")
                )
            } else if (Charset.forName("GBK").newEncoder().canEncode(result)) {
                // result可以用GBK编码
                newResult = String(result.toByteArray(Charset.forName("GBK")), Charset.forName("GB2312"))
            } else if (Charset.forName("UTF-8").newEncoder().canEncode(result)) {
                newResult = String(result.toByteArray(Charset.forName("Shift_JIS")), Charset.forName("GBK"))
            }
            Log.e("----2", newResult)
            // Splits on "@" and drops trailing empty fields, so "a@b@@" gives ["a", "b"].
            val addDataArray = newResult.split("@".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // trim with it <= ' ' removes control characters as well as spaces from the goodsId
            // field.
            addDataArray[0] = addDataArray[0].trim { it <= ' ' }

            val chars = addDataArray[0].toCharArray()
            // An empty first field makes chars[0] throw; the catch below then shows the failure
            // toast and resumes scanning.
            if (!isDigit("" + chars[0])) {
                addDataArray[0] = addDataArray[0].substring(1)
            }
            // The cleaned fields are joined by DisplayUtils.arrayToString to form the text that is
            // uploaded.
            newResult = DisplayUtils.arrayToString(addDataArray)
        } catch (e: Exception) {
            // Text that cannot be taken apart is not uploaded.
            e.printStackTrace()
            showToast("扫描失败")
            cameraScan.setAnalyzeImage(true)
            return
        }
        Log.e("----3", newResult)
        val netCenter = NetCenter<ResultsData<Any?>>()
        // Sends the "weight_record_add2" action with the order code and the cleaned text.
        netCenter.GetNetCenter(RetrofitBuilder.CreateApi().RecordAdd2("weight_record_add2",
                mOrdercode,  //配送单号
                newResult),
                object : Response<ResultsData<Any?>>() {
                    override fun OK(resultsData: ResultsData<Any?>) {
                        val statusCode = resultsData.statusCode
                        val msg = resultsData.statusStr
                        // Only the status "100000" counts as success and leads to the local
                        // update; any other status shows the server's message.
                        if (statusCode == "100000") {
                            // localAdd receives the raw scanned text, not the cleaned text, so
                            // manageScanResult repeats the charset conversion itself.
                            localAdd(result)
                        } else {
                            // The !! throws if the server sends no status text.
                            showToast(msg!!)
                            Handler(Looper.getMainLooper()).postDelayed({
                                cameraScan.setAnalyzeImage(true)
                                Log.e("延迟一下", "111")
                            }, 1500)
                        }
                    }

                    // A failed upload records nothing; scanning resumes after the same delay.
                    override fun Fail(throwable: Throwable) {
                        showToast("扫描失败")
                        Handler(Looper.getMainLooper()).postDelayed({
                            cameraScan.setAnalyzeImage(true)
                        }, 1500)
                    }
                    override fun Complete() {}
                })
    }
}
