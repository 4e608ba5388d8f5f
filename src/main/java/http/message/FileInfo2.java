package http.message;

import kotlin.jvm.internal.Intrinsics;

/**
 * Value type. Equality and the hash both use all four fields.
 */
public final class FileInfo2 {

   public String fileName;
   public String mimeType;
   public int    fileCount;
   public long   totalSize;

   public FileInfo2(String fileName, String mimeType, int fileCount, long totalSize) {
      Intrinsics.checkNotNullParameter(fileName,  "fileName");
      Intrinsics.checkNotNullParameter(mimeType, "mimeType");
      this.fileName = fileName;
      this.mimeType = mimeType;
      this.fileCount = fileCount;
      this.totalSize = totalSize;
   }

   public final String getFileName() {
      return fileName;
   }

   public final String getMimeType() {
      return mimeType;
   }

   public final int getFileCount() {
      return fileCount;
   }

   public final long getTotalSize() {
      return totalSize;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof FileInfo2)) {
         return false;
      } else {
         FileInfo2 otherInfo = (FileInfo2)other;
         if (!Intrinsics.areEqual(this.fileName, otherInfo.fileName)) {
            return false;
         } else if (!Intrinsics.areEqual(this.mimeType, otherInfo.mimeType)) {
            return false;
         } else if (this.fileCount != otherInfo.fileCount) {
            return false;
         } else {
            return this.totalSize == otherInfo.totalSize;
         }
      }
   }

   @Override
   public int hashCode() {
      // Standard 31-multiplier mix of the same fields equals compares, so equal objects hash
      // equal. The fields are public and mutable, so changing one after the object is used as a
      // hash key changes its hash.
      return ((this.fileName.hashCode() * 31 + this.mimeType.hashCode()) * 31 + Integer.hashCode(this.fileCount)) * 31 + Long.hashCode(this.totalSize);
   }

   @Override
   public String toString() {
      return "FileInfo(fileName=" + this.fileName + ", mimeType=" + this.mimeType + ", fileCount=" + this.fileCount + ", totalSize=" + this.totalSize + ")";
   }

}
