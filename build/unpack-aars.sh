#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars/{main,test}: their classes go to
# target/classes (main) or target/test-classes (test), their resources are linked with
# the library's own by Debian's aapt, which writes the R classes and target/resources.ap_.
set -euo pipefail
target=$1
framework=/usr/share/android-framework-res/framework-res.apk
res_dirs=() packages=()
for scope in main test; do
  out=$target/classes; [ $scope = test ] && out=$target/test-classes
  mkdir -p "$out"
  for aar in "$target"/aars/$scope/*.aar; do
    dir=$target/aar/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
      # aapt1 knows neither <id name=".."/> inside value files nor android:lStar (API 31).
      find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' \
        -e '/android:lStar/d' {} + 2>/dev/null || true
    fi
    stamp=$dir.$scope-classes
    if [ ! -f "$stamp" ]; then
      for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
      done
      touch "$stamp"
    fi
    [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
rm -f "$target/classes/META-INF/MANIFEST.MF" "$target/test-classes/META-INF/MANIFEST.MF"
mkdir -p "$target/generated-sources/r" "$target/assets"
extra=$(IFS=:; echo "${packages[*]}")
link() {
  aapt package -f --auto-add-overlay --no-version-vectors -I "$framework" \
    -S src/main/res "${res_dirs[@]}" --extra-packages "$extra" "$@"
}
# R from the library's manifest; the resource table Robolectric loads from the test host's.
link -m -M src/main/AndroidManifest.xml -J "$target/generated-sources/r"
link -M src/test/AndroidManifest.xml -F "$target/resources.ap_"
# The dropped lStar attribute leaves this field missing; ContextCompat reads it on SDK 31+.
core_r=$target/generated-sources/r/androidx/core/R.java
grep -q ColorStateListItem_android_lStar "$core_r" || sed -i -E \
  's#(public static final int ColorStateListItem_lStar=([0-9]+);)#\1\n        public static final int ColorStateListItem_android_lStar=\2;#' "$core_r"
