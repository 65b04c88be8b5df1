#!/usr/bin/env bash
# Run by Maven (antrun, generate-sources): unpacks the AARs that copy-dependencies put in
# target/aars, puts their classes on the class path, and makes R and the resource apk with
# Debian's aapt; then tells Robolectric where the resources are.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar" "$t/assets" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/assets" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
cp -r src/main/assets/. "$t/assets/"
res=() pkgs=()
for a in "$t"/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' -d "$t/classes"
  done
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$t/assets/"
  # Only libraries with resources get an R class; their package is in their manifest.
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  # The old support libraries' resources clash with androidx: their R classes are made all the same.
  case "$d" in */com.android.support.*) continue ;; esac
  if [ -n "$(find "$d/res" -type f 2>/dev/null | head -1)" ]; then
    # This aapt wants <item type="id"> where newer AARs write <id>.
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)" *\/>/<item type="id" name="\1"\/>/g' {} +
    res+=(-S "$d/res")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | grep . | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$t/generated-sources/r" \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -A "$t/assets" --extra-packages "$extra" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$t/assets
android_custom_package=com.brabevik.imanganew
PROPS
