#!/usr/bin/env bash
# Build step run by Maven in generate-sources (pom.xml): unpacks the AARs that
# maven-dependency-plugin copied into TARGET/aars, generates R.java for com.MelveRix and the
# library packages with Debian's aapt, packages resources and assets into a resource apk and
# writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aar" "$target/classes" "$target/aar-test-classes" "$target/generated-sources/r" \
  "$target/test-config/com/android/tools"
res_args=() packages=(android.support.v4)
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  fi
  # The support library is part of the app, as a build would dex it in; the test AARs
  # (androidx.test) go on the test class path alone.
  case "$name" in
    com.android.support.*|android.arch.*) classes="$target/classes" ;;
    *) classes="$target/aar-test-classes" ;;
  esac
  [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" "*.class" -d "$classes" || [ $? -eq 11 ]; }
  case "$name" in com.android.support.*|android.arch.*) ;; *) continue ;; esac
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && [ -d "$dir/res" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
  -A "$root/src/main/assets" -I "$framework" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.MelveRix
PROPS
