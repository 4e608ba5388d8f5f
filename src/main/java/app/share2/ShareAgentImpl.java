package app.share2;

import android.content.Context;
import android.os.Bundle;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.oplus.interconnect.share.InternalShareAgentClient;
import com.oplus.interconnect.share.InternalSharedButtonParams;
import com.oplus.interconnect.share.InternalSharedCardContentParams;
import com.oplus.interconnect.share.InternalSharedCardParams;
import com.oplus.interconnect.share.InternalSharedData;
import com.oplus.interconnect.share.InternalSharedRecord;
import com.oplus.interconnect.share.InternalSharedThumbnailParams;
import com.oplus.interconnect.share.RejectShareParams;
import com.oplus.interconnect.share.ResumeShareParams;
import com.oplus.interconnect.share.SealedResult;
import com.oplus.interconnect.share.ShareParams;
import com.oplus.interconnect.share.sdk.ShareAgent;
import com.oplus.interconnect.share.sdk.ShareOperationCallback;
import com.oplus.interconnect.share.sdk.data.ButtonOptions;
import com.oplus.interconnect.share.sdk.data.ButtonOptionsKt;
import com.oplus.interconnect.share.sdk.data.CardContent;
import com.oplus.interconnect.share.sdk.data.CardContentKt;
import com.oplus.interconnect.share.sdk.data.CardOptions;
import com.oplus.interconnect.share.sdk.data.RejectReason;
import com.oplus.interconnect.share.sdk.data.ResultCode;
import com.oplus.interconnect.share.sdk.data.SharedData;
import com.oplus.interconnect.share.sdk.data.SharedRecord;
import com.oplus.interconnect.share.sdk.data.TaskResult;
import com.oplus.interconnect.share.sdk.data.TextLine;
import com.oplus.interconnect.share.sdk.data.Thumbnail;
import com.oplus.interconnect.share.sdk.data.ThumbnailContent;
import com.oplus.interconnect.share.sdk.data.ThumbnailContentKt;

import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import bridge.IpcInvoker;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import logging.AppLogger;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import wf.UriGranter;

/**
 * Stands for one remote share agent. Every request it sends carries that agent's identity, so the
 * fields are fixed at construction.
 */
public final class ShareAgentImpl implements ShareAgent {
    public final Context context;
    public final String agentId;
    public final String pkg;
    public final int pid;
    public final String appName;
    public final AppLogger logger = AppLogger.Companion.getLogger("ShareAgent");
    public final UriGranter uriGranter = new UriGranter();

    public ShareAgentImpl(Context context, String agentId, String pkg, int pid, String appName) {
        this.context = context;
        this.agentId = agentId;
        this.pkg = pkg;
        this.pid = pid;
        this.appName = appName;
    }

    /**
     * Builds a fresh client message on each call from the identity fields. Every IPC request
     * embeds it so the other side can tell which agent is asking.
     */
    private final InternalShareAgentClient buildClient() {
        InternalShareAgentClient.Builder builder = InternalShareAgentClient.newBuilder();
        builder.setAgentId(this.agentId)
                .setPkg(this.pkg)
                .setPid(this.pid)
                .setAppName(this.appName);
        return builder.build();
    }

    @Override
    public void registerShareOperationCallback(final ShareOperationCallback shareOperationCallback) {
        logger.log("registerShareOperationCallback start,callback:" + shareOperationCallback, AppLogger.Level.DEBUG);
        ShareParams.Builder builder = ShareParams.newBuilder()
                .setClient(buildClient());

        // The request carries only the client identity. Callbacks then arrive through the adapter,
        // which passes them to the AuthApi built around the caller's callback.
        final ShareParams request = builder.build();
        final AuthApi operationAction = new AuthApi(this, shareOperationCallback);
        Context context = this.context;
        String method = "registerShareOperationCallback";
        byte[] payload = request.toByteArray();
        Bundle bundle = new Bundle();
        ResultCallbackAdapter callback = new ResultCallbackAdapter(operationAction);
        IpcInvoker.registerCallback(context, method, payload, bundle, callback);
    }

    /**
     * Grants URI access first and sends the share request afterwards. Because grantUris joins all
     * grant tasks, every grant has finished before the request is sent. A grant that throws ends
     * this method with a CompletionException, since that call sits outside invokeAndParse.
     * cardOptions must be non-null because its card type and title are read directly.
     */
    public static final TaskResult shareInternal(ShareAgentImpl agent, SharedData data, CardOptions cardOptions, boolean isReShare) {
        agent.logger.log("share,SharedData:" + data + ",CardOptions:" + cardOptions + ",isReShare:" + isReShare, AppLogger.Level.DEBUG);
        ArrayList<String> list = collectUris(data, cardOptions);
        long currentTimeMillis = System.currentTimeMillis();
        agent.grantUris(list);
        long grantSvct = System.currentTimeMillis();
        agent.logger.log("share grant time：" + (grantSvct - currentTimeMillis), AppLogger.Level.DEBUG);

        ShareParams.Builder builder = ShareParams.newBuilder()
                .setClient(agent.buildClient())
                .setData(toInternalData(data));
        InternalSharedCardParams.Builder cardBuilder = InternalSharedCardParams.newBuilder()
                .setType(cardOptions.getCardType().getValue())
                .setTitle(cardOptions.getTitle());
                String description = cardOptions.getDescription();
        // Protobuf setters reject null, so each optional field falls back to an empty string, an
        // empty map or the message's default instance.
        cardBuilder.setDescription(description != null ? description : "");
        Map<String, String> extraData = cardOptions.getExtraData();
        cardBuilder.putAllExtras(extraData != null ? extraData : MapsKt.emptyMap());
        
                ButtonOptions buttonOptions = cardOptions.getButtonOptions();
        InternalSharedButtonParams params = buttonOptions != null ? ButtonOptionsKt.toInternalButtonParams(buttonOptions) : null;
        cardBuilder.setButtonParams(params != null ? params : InternalSharedButtonParams.getDefaultInstance());
        
                ThumbnailContent thumbnail = cardOptions.getThumbnail();
        InternalSharedThumbnailParams thumbnailParams = thumbnail != null ? ThumbnailContentKt.toInternalThumbnailParams(thumbnail) : null;
        cardBuilder.setThumbnailContentParams(thumbnailParams != null ? thumbnailParams : InternalSharedThumbnailParams.getDefaultInstance());
        
                CardContent cardContent = cardOptions.getCardContent();
        InternalSharedCardContentParams contentParams = cardContent != null ? CardContentKt.toInternalCardContentParams(cardContent) : null;
        cardBuilder.setCardContentParams(contentParams != null ? contentParams : InternalSharedCardContentParams.getDefaultInstance());
        
        cardBuilder.setTitleAlignment(cardOptions.getTitleAlignment().getValue());
        
        builder.setCard(cardBuilder.build());
        builder.setIsReShare(isReShare);

        final ShareParams shareParams = builder.build();
        agent.logger.log("ipcShare", AppLogger.Level.DEBUG);
        // IPC and parse failures come back as an INTERNAL_ERROR result rather than an exception.
        SealedResult sealedResult = agent.invokeAndParse(new StartShareAction(agent, shareParams));
        agent.logger.log("share sealedResult: " + sealedResult, AppLogger.Level.DEBUG);
        return new TaskResult(sealedResult.getResultCode());
    }

    public static final TaskResult resumeShareInternal(ShareAgentImpl agent, SharedData sharedData) {
        agent.logger.log("resumeShare,SharedData:" + sharedData, AppLogger.Level.DEBUG);
        // There are no card options here, so only record URIs are granted.
        ArrayList<String> uriList = collectUris(sharedData, null);
        long grantSta = System.currentTimeMillis();
        agent.grantUris(uriList);
        long grantEnd = System.currentTimeMillis();
        agent.logger.log("resumeShare grant time：" + (grantEnd - grantSta), AppLogger.Level.DEBUG);
        ResumeShareParams.Builder builder = ResumeShareParams.newBuilder()
                .setClient(agent.buildClient())
                .setData(toInternalData(sharedData));
        
        final ResumeShareParams resumeShareParams = builder.build();
        agent.logger.log("ipcResumeShare", AppLogger.Level.DEBUG);
        SealedResult sealedResult = agent.invokeAndParse(new AuthCallback(agent, resumeShareParams));
        agent.logger.log("resumeShare sealedResult: " + sealedResult, AppLogger.Level.DEBUG);
        return new TaskResult(sealedResult.getResultCode());
    }

    /**
     * Unlike share and resume, this sends no URI grants. Unparseable reply bytes are thrown as
     * UncheckedIOException, which completes the returned future exceptionally.
     */
    public static final TaskResult rejectShareInternal(ShareAgentImpl agent, RejectReason rejectReason) {
        RejectShareParams.Builder builder = RejectShareParams.newBuilder()
                .setClient(agent.buildClient())
                .setReason(rejectReason.getValue());
        
        final RejectShareParams rejectShareParams = builder.build();
        agent.logger.log("ipcRejectShare", AppLogger.Level.DEBUG);
        SealedResult sealedResult;
        try {
            sealedResult = SealedResult.parseFrom(IpcInvoker.call(agent.context, "rejectShare", rejectShareParams.toByteArray(), null, 42));
        } catch (InvalidProtocolBufferException e) {
            throw new UncheckedIOException(e);
        }
        TaskResult result = new TaskResult(sealedResult.getResultCode());
        agent.logger.log("reject share sealedResult: " + result, AppLogger.Level.DEBUG);
        return result;
    }

    /**
     * Collects URIs in a fixed order: thumbnails first, then text-line icons, then record URIs. A
     * URI that is null, empty or the literal text "null" is skipped. Duplicates are kept. options
     * may be null, and then only records are scanned. data and its record list must be non-null.
     */
    public static ArrayList<String> collectUris(SharedData data, CardOptions options) {
        ArrayList<String> uriList = new ArrayList<>();
        ThumbnailContent thumbnail = options != null ? options.getThumbnail() : null;
        if (thumbnail != null) {
            List<Thumbnail> thumbnails = thumbnail != null ? thumbnail.getThumbnailList() : null;
            if (thumbnails != null) {
                ArrayList result = new ArrayList(CollectionsKt.collectionSizeOrDefault(thumbnails, 10));
                for (Thumbnail it : thumbnails) {
                    String uri = it.getUri();
                    if (uri != null && !uri.isEmpty() && !Intrinsics.areEqual(it.getUri(), "null")) {
                        uriList.add(it.getUri());
                    }
                    result.add(Unit.INSTANCE);
                }
            }
        }

        CardContent cardContent = options != null ? options.getCardContent() : null;
        if (cardContent != null) {
            List<TextLine> textLines = cardContent != null ? cardContent.getTextLines() : null;
            if (textLines != null) {
                ArrayList result = new ArrayList(CollectionsKt.collectionSizeOrDefault(textLines, 10));
                for (TextLine it : textLines) {
                    Thumbnail icon = it.getIcon();
                    String uri = icon != null ? icon.getUri() : null;
                    result.add(uri != null && !uri.isEmpty() && !Intrinsics.areEqual(uri, "null") ? uriList.add(uri) : null);
                }
            }
        }

        List<SharedRecord> sharedDataRecords = data.getRecords();
        ArrayList result = new ArrayList(CollectionsKt.collectionSizeOrDefault(sharedDataRecords, 10));
        for (SharedRecord it : sharedDataRecords) {
            String uri = it.getUri();
            if (uri != null && !uri.isEmpty() && !Intrinsics.areEqual(it.getUri(), "null")) {
                uriList.add(it.getUri());
            }
            result.add(Unit.INSTANCE);
        }
        return uriList;
    }

    /**
     * Copies records in their original order. Null content, extras or URI become empty values
     * because protobuf setters reject null.
     */
    public static InternalSharedData toInternalData(SharedData data) {
        InternalSharedData.Builder builder = InternalSharedData.newBuilder()
                .setName(data.getSharedDataName() != null ? data.getSharedDataName() : "");
        List<SharedRecord> records = data.getRecords();
        ArrayList<InternalSharedRecord> internalRecords = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(records, 10));
        for (SharedRecord record : records) {
            InternalSharedRecord.Builder recordBuilder = InternalSharedRecord.newBuilder()
                    .setType(record.getType().getValue());
            String content = record.getContent();
            recordBuilder.setContent(content != null ? content : "");
            byte[] extraData = record.getExtraData();
            // copyFrom copies the bytes, so later changes to the caller's array do not reach the
            // message.
            recordBuilder.setExtras(ByteString.copyFrom(extraData != null ? extraData : new byte[0]));
            String uri = record.getUri();
            recordBuilder.setUri(uri != null ? uri : "");
            internalRecords.add(recordBuilder.build());
        }
        builder.addAllRecords(internalRecords);
        List<String> pkgNames = data.getPkgNames();
        builder.addAllPackageNames(pkgNames != null ? pkgNames : CollectionsKt.emptyList());
        Map<String, String> extras = data.getSharedDataExtrasData();
        builder.putAllExtras(extras != null ? extras : MapsKt.emptyMap());
        return builder.build();
    }

    @Override
    public CompletableFuture<TaskResult> share(final SharedData sharedData, final CardOptions cardOptions, final boolean isReShare) {
        logger.log("share start", AppLogger.Level.DEBUG);
        // Runs on the common fork-join pool because no executor is given. The blocking grants and
        // IPC therefore occupy a pool thread.
        return CompletableFuture.supplyAsync(() -> shareInternal(this, sharedData, cardOptions, isReShare));
    }

    @Override
    public CompletableFuture<TaskResult> resumeShare(final SharedData sharedData) {
        logger.log("resumeShare start", AppLogger.Level.DEBUG);
        return CompletableFuture.supplyAsync(() -> resumeShareInternal(this, sharedData));
    }

    @Override
    public CompletableFuture<TaskResult> rejectShare(final RejectReason rejectReason) {
        logger.log("rejectShare start", AppLogger.Level.DEBUG);
        return CompletableFuture.supplyAsync(() -> rejectShareInternal(this, rejectReason));
    }

    /**
     * Any exception, from the IPC call or from parsing, is logged and turned into an
     * INTERNAL_ERROR result. Callers therefore always get a result and never see these as
     * exceptions.
     */
    public final SealedResult invokeAndParse(Function0 callback) {
        try {
            byte[] byteArray = (byte[]) callback.invoke();
            return SealedResult.parseFrom(byteArray);
        } catch (Exception e) {
            logger.log("not support share " + e, AppLogger.Level.ERROR);
            return SealedResult.newBuilder().setResultCode(ResultCode.INTERNAL_ERROR.getValue()).build();
        }
    }

    /**
     * Starts three grant tasks in parallel and blocks until all have finished.
     */
    public final void grantUris(ArrayList<String> list) {
        logger.log("uri list length：" + list.size(), AppLogger.Level.DEBUG);
        CompletableFuture<Unit> grantPtcPermissionsFuture = CompletableFuture.supplyAsync(() -> grantPtcPermissions(list, this));
        
        // media store URIs are not granted to the SolleTo packages
        ArrayList<String> nonMediaUris = new ArrayList<>();
        for (String path : list) {
            if (!StringsKt.startsWith(path, "content://media", false)) {
                nonMediaUris.add(path);
            }
        }
        logger.log("uri list length：" + nonMediaUris.size(), AppLogger.Level.DEBUG);

        CompletableFuture.allOf(grantPtcPermissionsFuture,
                CompletableFuture.supplyAsync(() -> grantSolleToPermissions(nonMediaUris, this)),
                CompletableFuture.supplyAsync(() -> grantOnePlusPermissions(nonMediaUris, this))).join();
    }

    public static final Unit grantPtcPermissions(List<String> list, ShareAgentImpl agent) {
        long startTime = System.currentTimeMillis();
        // Only the first 20 URIs go to this package. Given 25 URIs, indices 0 to 19 are granted
        // and the other 5 are not. The other two grantees receive the full filtered list.
        List<String> grantedUris = list.size() > 20 ? CollectionsKt.slice(list, new IntRange(0, 20)) : list;
        for (String uri : grantedUris) {
            agent.uriGranter.grant(agent.context, "com.heytap.accessory", uri);
        }
        agent.logger.log("grantPtc:" + (System.currentTimeMillis() - startTime), AppLogger.Level.DEBUG);
        return Unit.INSTANCE;
    }
    
    public static final Unit grantSolleToPermissions(List<String> list, ShareAgentImpl agent) {
        long startTime = System.currentTimeMillis();
        for (String uri : list) {
            agent.uriGranter.grant(agent.context, "com.coloros.solleto", uri);
        }
        agent.logger.log("grantSolleTo:" + (System.currentTimeMillis() - startTime), AppLogger.Level.DEBUG);
        return Unit.INSTANCE;
    }

    public static final Unit grantOnePlusPermissions(List<String> list, ShareAgentImpl agent) {
        long startTime = System.currentTimeMillis();
        for (String uri : list) {
        	agent.uriGranter.grant(agent.context, "com.oneplus.solleto", uri);
        }
        agent.logger.log("grantOnePlus:" + (System.currentTimeMillis() - startTime), AppLogger.Level.DEBUG);
        return Unit.INSTANCE;
    }
}
