/*
 * Turns a download model's progress into an RxJava Observable of percentages. getDownload wraps
 * the model in an RxObserver that is both the Observable's source and the model's observer, so the
 * model's callbacks reach the emitter that subscribe stored.
 */
package com.cytavel.versionupdate.module.downloader.plug

import com.cytavel.versionupdate.module.downloader.plug.adapter.IObserver
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

object RxDownload{

    /**
     * 获得对应的下载状态
     *
     * @return  Observable
     */
    fun getDownload(cacheId: String): Observable<Int> {
        val model = DownloadManager.getModel(cacheId)
        val o = RxObserver(model)
        val observable = Observable.create(o)
        model!!.registerDataSetObserver(o)
        return observable
    }

    private class RxObserver internal constructor(internal var model: DownloadModel?) : IObserver,
        ObservableOnSubscribe<Int> {
        private var emitter: ObservableEmitter<Int>? = null

        override fun onChanged() {
            try {
                // Changes that arrive before anyone subscribes are dropped, because the emitter is
                // only set in subscribe.
                if (model == null || emitter == null)
                    return
                val result = model!!.progress
                // A progress of 100 is never emitted as a value. For example, 40 is passed on,
                // while 100 completes the stream only if check() also returns true.
                if (result!= 100) {
                    emitter!!.onNext(result)
                } else {
                    if (model!!.check()) {
                        emitter!!.onComplete()
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        override fun subscribe(emitter: ObservableEmitter<Int>) {
            try {
                this.emitter = emitter
                // A subscriber that arrives after the download already passes check() completes at
                // once.
                if (model!= null && model!!.check()) {
                    emitter.onComplete()
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }

        override fun onException(e: Exception) {
            if(this.emitter!=null){
                this.emitter!!.onError(Throwable("网络异常，请稍后重试"))
            }
        }
    }
}
