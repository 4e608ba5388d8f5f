package app.share;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Picks a preview-icon resource reference for a file from its MIME type and extension. The first
 * rule in rules that returns non-null wins.
 */
public final class FilePreviewResolver {

    public static final FilePreviewResolver INSTANCE = new FilePreviewResolver();

    /**
     * Returns a resource reference, or null when the rule does not apply, so resolve moves on to
     * the next rule.
     */
    public interface PreviewRule {
        String resolve(String mimeType, String extension);
    }

    /**
     * Matches on extension only and ignores the MIME type. Only the input is lowercased, so every
     * entry in extensions must already be lowercase or it can never match.
     */
    public static final class ExtensionRule implements PreviewRule {
        public final Set<String> extensions;
        public final String resource;

        public ExtensionRule(Set<String> extensions, String resource) {
            Intrinsics.checkNotNullParameter(extensions, "extensions");
            Intrinsics.checkNotNullParameter(resource, "resource");
            this.extensions = extensions;
            this.resource = resource;
        }

        @Override
        public String resolve(String mimeType, String extension) {
            // A null extension never matches. An empty one matches only if the set holds "".
            if (extension != null) {
                // Locale.ROOT keeps lowercasing independent of the device locale. In a Turkish
                // locale "I" would lower to a dotless i and miss "zip"-style keys.
                Locale locale = Locale.ROOT;
                Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
                String lowerExtension = extension.toLowerCase(locale);
                Intrinsics.checkNotNullExpressionValue(lowerExtension, "toLowerCase(...)");
                if (this.extensions.contains(lowerExtension)) {
                    return this.resource;
                }
                return null;
            }
            return null;
        }

        public boolean equals(Object obj) {
            if (this != obj) {
                if (!(obj instanceof ExtensionRule)) {
                    return false;
                }
                ExtensionRule extensionRule = (ExtensionRule) obj;
                if (!Intrinsics.areEqual(this.extensions, extensionRule.extensions) || !Intrinsics.areEqual(this.resource, extensionRule.resource)) {
                    return false;
                }
            }
            return true;
        }

        public int hashCode() {
            return (this.extensions.hashCode() * 31) + this.resource.hashCode();
        }

        public String toString() {
            return "ExtensionRule(extensions=" + this.extensions + ", resource=" + this.resource + ")";
        }
    }

    /**
     * Matches on MIME type only and ignores the extension. The matcher must return a Boolean,
     * because the result is cast.
     */
    public static final class DataTypeRule implements PreviewRule {
        public final Function1 matcher;
        public final String resource;

        public DataTypeRule(Function1 matcher, String resource) {
            Intrinsics.checkNotNullParameter(matcher, "matcher");
            Intrinsics.checkNotNullParameter(resource, "resource");
            this.matcher = matcher;
            this.resource = resource;
        }

        @Override
        public String resolve(String mimeType, String extension) {
            // The MIME type may be null here. Whether that matches is up to the matcher.
            if (((Boolean) this.matcher.invoke(mimeType)).booleanValue()) {
                return this.resource;
            }
            return null;
        }

        public boolean equals(Object obj) {
            if (this != obj) {
                if (!(obj instanceof DataTypeRule)) {
                    return false;
                }
                DataTypeRule dataTypeRule = (DataTypeRule) obj;
                if (!Intrinsics.areEqual(this.matcher, dataTypeRule.matcher) || !Intrinsics.areEqual(this.resource, dataTypeRule.resource)) {
                    return false;
                }
            }
            return true;
        }

        public int hashCode() {
            return (this.matcher.hashCode() * 31) + this.resource.hashCode();
        }

        public String toString() {
            return "DataTypeRule(matcher=" + this.matcher + ", resource=" + this.resource + ")";
        }
    }

    /**
     * Order matters. The three MIME rules come before every extension rule, so an image MIME type
     * wins over, say, a ".zip" extension. An extension listed in two sets resolves to the earlier
     * entry. The email and Visio sets come from UriChecker and must also be lowercase.
     */
    public static final List<PreviewRule> rules = CollectionsKt.listOf(new DataTypeRule(ImageFileMatcher.INSTANCE, "{{$r('images.preview_image')}}"), new DataTypeRule(AudioFileMatcher.INSTANCE, "{{$r('images.preview_audio')}}"), new DataTypeRule(VideoFileMatcher.INSTANCE, "{{$r('images.preview_video')}}"), new ExtensionRule(SetsKt.setOf("zip"), "{{$r('images.preview_zip')}}"), new ExtensionRule(SetsKt.setOf("jar"), "{{$r('images.preview_jar')}}"), new ExtensionRule(SetsKt.setOf("7z"), "{{$r('images.preview_7z')}}"), new ExtensionRule(SetsKt.setOf("rar"), "{{$r('images.preview_rar')}}"), new ExtensionRule(SetsKt.setOf("gz", "bz2", "tar", "iso", "xz", "z", "war", "ear"), "{{$r('images.preview_compress')}}"), new ExtensionRule(SetsKt.setOf("ppt", "pptx"), "{{$r('images.preview_ppt')}}"), new ExtensionRule(SetsKt.setOf("doc", "docx"), "{{$r('images.preview_doc')}}"), new ExtensionRule(SetsKt.setOf("xls", "xlsx"), "{{$r('images.preview_xlsx')}}"), new ExtensionRule(SetsKt.setOf("pdf"), "{{$r('images.preview_pdf')}}"), new ExtensionRule(SetsKt.setOf("txt"), "{{$r('images.preview_txt')}}"), new ExtensionRule(SetsKt.setOf("exe"), "{{$r('images.preview_exe')}}"), new ExtensionRule(SetsKt.setOf("dmg"), "{{$r('images.preview_dmg')}}"), new ExtensionRule(SetsKt.setOf("apk"), "{{$r('images.preview_apk')}}"), new ExtensionRule(SetsKt.setOf("keynote"), "{{$r('images.preview_keynote')}}"), new ExtensionRule(SetsKt.setOf("pages"), "{{$r('images.preview_pages')}}"), new ExtensionRule(SetsKt.setOf("numbers"), "{{$r('images.preview_numbers')}}"), new ExtensionRule(SetsKt.setOf("js"), "{{$r('images.preview_js')}}"), new ExtensionRule(SetsKt.setOf("html"), "{{$r('images.preview_html')}}"), new ExtensionRule(SetsKt.setOf("xml"), "{{$r('images.preview_code')}}"), new ExtensionRule(SetsKt.setOf("md", "markdown"), "{{$r('images.preview_markdown')}}"), new ExtensionRule(SetsKt.setOf("psd"), "{{$r('images.preview_psd')}}"), new ExtensionRule(SetsKt.setOf("ai"), "{{$r('images.preview_ai')}}"), new ExtensionRule(SetsKt.setOf("torrent"), "{{$r('images.preview_torrent')}}"), new ExtensionRule(UriChecker.getEmailExtensions(), "{{$r('images.preview_mail')}}"), new ExtensionRule(SetsKt.setOf("theme"), "{{$r('images.preview_theme')}}"), new ExtensionRule(SetsKt.setOf("lrc"), "{{$r('images.preview_lrc')}}"), new ExtensionRule(UriChecker.getVisioExtensions(), "{{$r('images.preview_vsdx')}}"), new ExtensionRule(SetsKt.setOf("ofd"), "{{$r('images.preview_ofd')}}"), new ExtensionRule(SetsKt.setOf("xmind"), "{{$r('images.preview_xmind')}}"), new ExtensionRule(SetsKt.setOf("cad"), "{{$r('images.preview_cad')}}"), new ExtensionRule(SetsKt.setOf("vcf"), "{{$r('images.preview_contacts')}}"));

    /**
     * Both arguments may be null. The result is never null: a rule's resource, or one of the two
     * fallbacks below.
     */
    public static final String resolve(String mimeType, String extension) {
        Object found;
        Iterator<PreviewRule> iterator = rules.iterator();
        while (true) {
            if (iterator.hasNext()) {
                found = iterator.next().resolve(mimeType, extension);
                if (found != null) {
                    break;
                }
            } else {
                found = null;
                break;
            }
        }
        String resource = (String) found;
        if (resource == null) {
            // A null MIME type is treated as "". With no rule matched, a MIME type containing
            // "vision" and no extension is shown as an image.
            if (StringsKt.contains(mimeType != null ? mimeType : "", "vision", false) && TextUtils.isEmpty(extension)) {
                return "{{$r('images.preview_image')}}";
            }
            // Anything else gets the generic unknown-file icon.
            return "{{$r('images.preview_unknow')}}";
        }
        return resource;
    }
}
