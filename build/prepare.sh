#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar into target/classes, and compiles the app's and the
# libraries' resources with aapt into R.java (target/generated-sources/r) and target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/classes/master $T/test-classes/master  # R ids are inlined: recompile the app and its tests
mkdir -p $T/classes $T/aar-res $T/generated-sources/r $T/test-classes/com/android/tools
stamp=$T/aar/.unpacked
if [ ! -f $stamp ]; then
  rm -rf $T/aar-res/*
  for aar in $T/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/MANIFEST.MF' -d $T/classes
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      cp -r "$dir/res" "$T/aar-res/$name"
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      echo "$pkg" > "$T/aar-res/$name.pkg"
    fi
  done
  # aapt 1 can't read a few newer forms in the libraries' values
  find $T/aar-res -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e '/<attr [^>]*name="android:/ s# format="[^"]*"##' \
    -e '/android:lStar/d' {} +
  touch $stamp
fi
args=()
pkgs=()
for d in $T/aar-res/*/; do
  d=${d%/}
  args+=(-S "$d")
  pkgs+=("$(cat "$d.pkg")")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I $FW -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
abs=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$abs/$T/resources.ap_
android_merged_manifest=$abs/src/main/AndroidManifest.xml
android_custom_package=master.app.screentime
PROPS
