/*
 * Samples a MediaRecorder's loudness once a second on the main thread and keeps decibel readings
 * per order. A call with start = true, a bizType and a non-empty orderId opens a session: it
 * summarizes the previous session, installs a fresh wrapper and starts the poll, which re-enters
 * startVolumeRecorder with start = false to add one reading and reschedule. stop, or the next
 * session start, turns the readings into min, max and average and hands them to
 * SCAudioManager.store. Other helpers save, read and remove JSON entries in the sp_volume_recorder
 * preferences under a hashed orderId+type+path key.
 */
package com.cytavel.middle.securitycenter.audiorecord

import android.content.Context
import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.cytavel.middle.securitycenter.db.AudioRecordEntity
import com.cytavel.middle.securitycenter.entity.VolumeEntity
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.startup.TaskDispatcher
import java.util.PriorityQueue
import kotlin.math.absoluteValue
import kotlin.math.log10

object VolumeRecorder {
    private val handler:Handler = Handler(Looper.getMainLooper())
    private var recorder: MediaRecorder? = null
    private const val POLL_INTERVAL_MS = 1000L
    /**
     * Holds at most one wrapper, the current session: the only add follows a clear, and every
     * reader uses index 0.
     */
    private val dataList=ArrayList<VolumeDataWrapper>()
    private val pollRunnable: Runnable = Runnable { pollVolume() }
    private  const val SP_NAME="sp_volume_recorder"
    /**
     * Never returns 0. It returns 1 only when the first value is larger, and -1 for ties and
     * nulls, so the queue polls its smallest reading first.
     */
    private fun compareVolume(t1:Double?,t2:Double?): Int{
        return if (t1!=null&&t2!=null&&t1>t2) {
            1
        }else{
            -1
        }
    }


    fun startVolumeRecorder(start:Boolean=true,bizType:Int?,orderId:String?,mediaRecorder: MediaRecorder?){
        try {
            if (mediaRecorder!=null){
                recorder = mediaRecorder
            }
            if(start &&bizType!=null&&!orderId.isNullOrEmpty()){
                handler.removeCallbacks(pollRunnable)
                if (dataList.isNotEmpty()){
                    reportVolumeStats()
                    dataList.clear()
                }
                VolumeDataWrapper().also {
                    it.type = bizType
                    it.orderId = orderId
                    it.volumeQueue= PriorityQueue<Double>(100) { t1, t2 ->
                        compareVolume(t1,t2)
                    }
                    dataList.add(it)
                }
            }
            if (dataList.size>0){
                val queue=dataList[0].volumeQueue
                // Without a recorder the method returns before rescheduling, so polling ends; stop
                // relies on this.
                val currentRecorder=recorder?:return
                // getMaxAmplitude resets on each call, so it is read once per poll
                val amplitude = currentRecorder.maxAmplitude.absoluteValue.toDouble()
                // Example: an amplitude of 1000 gives 20 × 3 = 60 dB. Amplitudes of 0 or 1 give
                // 0.0 and are never queued.
                val db = if (amplitude > 1) {
                    20 * log10(amplitude)
                }else 0.0
               // The read made when a session starts is discarded, so stored values come only from
               // polls.
               if (!start&&db>0&&queue!=null){
                    queue.add(db)
                }
                handler.postDelayed(pollRunnable, POLL_INTERVAL_MS)
            }
        }catch (e:Throwable){
            Log.i("xxxx","startVolumeRecorder error ${e.message}")
        }
    }

    private fun pollVolume() {
        startVolumeRecorder(false,null, null,null)
    }

    fun saveVolumeEntity(orderId:String?,toJson: String,localPath:String?,type:Int?){
        if(orderId==null) return
        SPHandle.getInstance(TaskDispatcher.getApplication() as Context,SP_NAME).putString((orderId+type+localPath).hashCode().toString(),toJson)
    }

    @Synchronized
    fun getVolumeEntity(orderId:String?,type:Int?,localPath:String?): VolumeEntity? {
        val spJson=SPHandle.getInstance(TaskDispatcher.getApplication() as Context,SP_NAME).getString((orderId+type+localPath).hashCode().toString(),null)
        return if(spJson!=null)  JsonUtils.fromJson(spJson,VolumeEntity::class.java)else null
    }

    fun removeUploadedRecords(uploadSuccessList:List<AudioRecordEntity>){
        SPHandle.getInstance(TaskDispatcher.getApplication() as Context,SP_NAME).run {
            uploadSuccessList.forEach {
                Log.i("xxxx,","deleteRecordInfo spJson is,"+getString((it.orderId+it.fragmentIndex+it.path).hashCode().toString()))
                // fragmentIndex takes the place of type in the key, so only entries saved with
                // type equal to the fragment index are removed.
                remove((it.orderId+it.fragmentIndex+it.path).hashCode().toString())
            }
        }

    }

    fun stop(){
        reportVolumeStats()
        recorder=null
    }

    @Synchronized
    private fun reportVolumeStats(){
        if (dataList.size>0){
            val wrapper=dataList[0]
            val priorityQueue=wrapper.volumeQueue
            if (priorityQueue!=null&&priorityQueue.size>0){
                val count=priorityQueue.size
                // The first poll takes the smallest value. The loop then drains the rest,
                // correcting max by comparison and adding every value to the sum.
                val min=priorityQueue.poll()
                var max=min?:0.0
                var sum=0.0
               if(priorityQueue.size>0){
                   max=priorityQueue.last()
               }
               sum+=min?:0.0
               while (priorityQueue.size>0){
                   val value=priorityQueue.poll()?:0.0
                   if (value>max) max=value
                   sum+=value
               }
                // Example: readings 40, 55 and 70 give min 40, max 70 and average 55. The queue is
                // left empty, so a repeat report stores nothing.
                val json=JsonUtils.toJson(VolumeEntity(min, max, (sum/count), wrapper.orderId))
                SCAudioManager.store(json,wrapper.orderId,wrapper.type)
            }
        }
    }
}
