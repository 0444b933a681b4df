#!/usr/bin/env bash
# Makes what Maven cannot: puts each AAR's classes on the class path (unpacked into the classes
# folder), compiles the app's res with every AAR's res through Debian's aapt into R.java and the
# resources apk, and tells Robolectric where they are.  Run by pom.xml: scripts/android-res.sh BUILD_DIR
set -euo pipefail
cd "$(dirname "$0")/.."
out=$1
aars=$out/aars
gen=$out/generated-sources/r
rm -rf "$out/generated-sources/annotations"
mkdir -p "$out/classes" "$gen" "$out/test-classes/com/android/tools"
res=() pkgs=()
for a in "$aars"/*.aar; do
  d=${a%.aar}/
  [[ -d $d ]] || (mkdir -p "$d" && cd "$d" && jar xf "$(realpath "$a")")
  if [[ -f $d/classes.jar ]]; then (cd "$out/classes" && jar xf "$d/classes.jar"); fi
  for j in "$d"libs/*.jar; do [[ -f $j ]] && (cd "$out/classes" && jar xf "$j"); done
  if [[ -d $d/res && -s $d/R.txt ]]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -rf "$out/classes/META-INF"
# AARs that only the tests use (Robolectric's) go to the test classes
for a in "$aars"-test/*.aar; do
  [[ -f $aars/$(basename "$a") ]] || (cd "$out/test-classes" && jar xf "$(realpath "$a")" classes.jar && jar xf classes.jar && rm classes.jar)
done
rm -rf "$out/test-classes/META-INF"
assets=(); [[ -d src/main/assets ]] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$out/resources.ap_" --extra-packages "$extra"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOT
android_resource_apk=$(realpath "$out/resources.ap_")
android_merged_manifest=$(realpath src/main/AndroidManifest.xml)
android_custom_package=com.peltarel.wawalaile
EOT
