#!/usr/bin/env bash
# Unpacks the AARs (classes.jar into target/classes), then has aapt write the R classes of every
# package and target/resources.ap_, and points Robolectric at them.
set -euo pipefail
T=${1:-target}
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar"
res=(); pkgs=com.lorbera.framework:com.lorbera.user:com.lorbera.paylib:com.lorbera.share:com.lorbera.news:com.haibin.calendarview
for aar in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$aar" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
stubres=(); [ -d stubs/res ] && stubres=(-S stubs/res)
aapt package -f -m -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${stubres[@]}" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay --extra-packages "$pkgs" \
  -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.sx.everymeal
P
