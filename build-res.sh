#!/bin/sh
# Unpacks the AARs (classes to target/classes, res/ for aapt) and runs Debian's
# aapt over src/main/res and the AARs' res/: R.java for the app (com.coloros.solleto,
# com.oplus.solleto) and each AAR package, and the resource APK (with src/main/assets) that Robolectric loads.
set -e
fw=$1; aar=$2; rdir=$3; apk=$4; classes=$5
res=""; pkgs="com.oplus.solleto"
mkdir -p "$classes"
for f in "$aar"/*.aar; do
  d=${f%.aar}
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && (cd "$d" && jar xf "$f")
    # aapt 1 reads <item type="id"> only; framework attributes newer than its
    # framework-res (API 29) become local ones under the same R field name
    [ -d "$d/res/values" ] && sed -i -e 's|<id name=|<item type="id" name=|' \
      -e 's|<attr name="android:\(lStar\)"/>|<attr name="android_\1" format="float"/>|' "$d"/res/values/*.xml
  fi
  [ -f "$d/classes.jar" ] && (cd "$classes" && jar xf "$d/classes.jar")
  # material's res needs aapt2 (macros); the code uses none of it
  [ -d "$d/res" ] && [ "${d##*/}" != material ] && res="$res -S $d/res"
  p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
rm -rf "$classes/META-INF"
cd "$(dirname "$0")"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $res \
  -I "$fw" -J "$rdir" -F "$apk" --extra-packages "$pkgs"
