package app.transfer3;

import com.oplus.solleto.SolleToApplication;
import com.oplus.solleto.seeding.MacSendingSeedlingCard;
import com.oplus.solleto.seeding.SendingSeedlingCard;

import app.solleto.device.SolletoDeviceHolder;
import app.share.FormatUtils;
import app.share.SenderTaskInfoCollector;
import app.timeout.DeviceManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One send task: its files, the sender device, its state and progress, and the card updates tied
 * to that progress.
 */
public class TransferTask  {


    private List dataList;


    private SolletoDeviceHolder sender;


    private int sendEntrance;
    private int taskState;
    private String taskId;

    public SenderTaskInfoCollector helper = null;

    private AtomicInteger completedCount = new AtomicInteger(0);

    private Map taskEventMap = new HashMap();

    //用于处理进度的
    private TransferProgress progress = new TransferProgress();

    private long lastUpdateTime = 0L;

    /**
     * 兼容到旧版开关状态
     */
    private boolean compatibilitySwitch = false;
    /**
     * Nfc标识
     */
    private boolean shareByNfc = false;

    private boolean shareByMac = false;
    /**
     * 复用onet标识
     */
    private boolean reuseOnet = false;
    /**
     * 是否后台发起任务
     */
    private boolean backgroundTask = false;


    public TransferTask() {
        this.progress.setListener(new TransferProgress.ProgressListener() {
            @Override
            public void onProgress(int percent, long notifiedBytes) {
                /*限制0-100*/
                int clampedPercent = FormatUtils.clampPercent(percent);
                // sender must be set before progress is reported, because it is used without a
                // null check and the poller thread may call this.
                sender.setProgress(clampedPercent);
                long time = System.currentTimeMillis();
                    /*通知设备变化*/
                if((time-lastUpdateTime > 1000L)|| (clampedPercent == 100)){
                    DeviceManager.getInstance().notifyListeners();
                    /*重置为现值*/
                    lastUpdateTime = time;
                }

                //后台发起的任务不显示通知
                if (!backgroundTask) {
                    /* 支持mac，maccard卡片展示*/
                    if (shareByMac) {
                        if (MacSendingSeedlingCard.getInstance().isCardShowing()) {
                            MacSendingSeedlingCard.getInstance().updatePercentCardData(SolleToApplication.getContext(), clampedPercent);
                        }
                    } else {
                        //根据id  更新百分比
                        if (SendingSeedlingCard.getInstance().isCardShowing(taskId)) {
                            // The Mac card has a single instance; the other card is looked up by
                            // taskId, so taskId must be set first.
                            SendingSeedlingCard.getInstance().updatePercentCard(SolleToApplication.getContext(), taskId, clampedPercent);
                        }

                    }
                }



 
            }
        });
        this.helper = new SenderTaskInfoCollector();
    }







    public List getDataList() {
        return this.dataList;
    }



    /**
     * Returns 0 when dataList is null.
     */
    public int getDataCount() {
        int dataCount  = 0;
        if (dataList != null) {
            dataCount = dataList.size();
        }
        return dataCount;
    }





    public String getMimeTypesSummary() {
        String mimeTypesSummary = "";

        // Unlike getDataCount, this needs dataList to be non-null.
        if (dataList.isEmpty()) {
            return mimeTypesSummary;
        }
        StringBuilder  mimeTypesBuilder =   new  StringBuilder();

        Iterator iterator = this.dataList.iterator();

        while(iterator.hasNext()) {
            FileData fileData = (FileData)iterator.next();
            mimeTypesBuilder.append(fileData.getMimeType());
            mimeTypesBuilder.append(",");
        }



        if(mimeTypesBuilder.length() > 0) {
            mimeTypesBuilder.deleteCharAt(mimeTypesBuilder.length() - 1);
        }

        // Past 200 characters only the file count is returned. For example, 20 entries of
        // "image/jpeg" joined by commas make 219 characters, so the result is "20".
        if( mimeTypesBuilder.length()> 200) {
            mimeTypesSummary = String.valueOf(dataList.size());
        }else {
            mimeTypesSummary = mimeTypesBuilder.toString();



        }

        return mimeTypesSummary;
    }

    public SolletoDeviceHolder getSender() {
        return this.sender;
    }



    public String getTaskId() {
        return this.taskId;
    }

    public int getTaskState() {
        return this.taskState;
    }




    public TransferProgress getProgress() {
        return this.progress;
    }

    public void setDataList(List dataList) {
        this.dataList = dataList;
    }

    public void setSender(SolletoDeviceHolder sender) {
        this.sender = sender;
    }

    public void setBackgroundTask(boolean backgroundTask) {
        this.backgroundTask = backgroundTask;
    }



    public void setShareByMac(boolean shareByMac) {
        this.shareByMac = shareByMac;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }


    public String toString() {
        return "TransferTask{mDataList=" + this.dataList + ", mCompletedCount=" + this.completedCount + ", mTaskEventMap=" + this.taskEventMap + ", mSendEntrance=" + this.sendEntrance + ", mTaskState=" + this.taskState + ", mTaskId='" + this.taskId + "', mCompatibilitySwitchState=" + this.compatibilitySwitch + ", mIsShareByNfc=" + this.shareByNfc + ", mIsShareByMac=" + this.shareByMac + ", mReuseONet=" + this.reuseOnet + ", mIsBackgroundTask=" + this.backgroundTask + ", mLastUpdateTime=" + this.lastUpdateTime + '}';
    }
}
