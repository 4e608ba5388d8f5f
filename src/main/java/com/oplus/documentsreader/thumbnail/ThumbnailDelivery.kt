package com.oplus.documentsreader.thumbnail

/**
 * 回传缩略图结果
 */
fun deliverThumbnail(loader: OplusDocThumbnailLoader.ThumbnailTask, request: ThumbnailResult) {
    // Send thumbnail result back
    loader.resultCallback.onResult(request)
}
