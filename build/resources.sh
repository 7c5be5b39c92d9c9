#!/usr/bin/env bash
# Links src/main/res with the AARs' res/ through Debian's aapt against Android 10's framework-res.apk:
# makes R.java for com.cytavel.hellobikeatlas, for each AAR package with resources and for the R
# packages the code imports as aliases (R_ALIASES); packages that keep an R.java of their own in the
# kept sources are left to it. Writes the resource package and Robolectric's test_config.properties.
# usage: resources.sh ROOT AAR_DIR TARGET
set -euo pipefail
root=$1 aars=$2 target=$3
framework=/usr/share/android-framework-res/framework-res.apk
# R packages that the code imports but that no AAR with resources brings (one a line)
R_ALIASES=$(grep -v '^\s*#' "$root/build/r-aliases.txt" | sed 's/\s*#.*//' | grep -v '^\s*$' || true)

res_args=()
[ -d "$root/src/main/res" ] && res_args+=(-S "$root/src/main/res")
packages=()
for dir in "$aars"/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=()
for p in "${packages[@]}" $R_ALIASES; do
  [ -e "$target/kept-src/${p//.//}/R.java" ] && continue
  extra+=("$p")
done
extra_arg=$(IFS=:; echo "${extra[*]:-}")

gen="$target/generated-sources/r"
rm -rf "$gen"; mkdir -p "$gen"
args=(package -f -m --auto-add-overlay --no-version-vectors
  -M "$root/src/main/AndroidManifest.xml" -I "$framework" -J "$gen" -F "$target/resources.ap_")
[ ${#res_args[@]} -gt 0 ] && args+=("${res_args[@]}")
[ -n "$extra_arg" ] && args+=(--extra-packages "$extra_arg")
[ -d "$root/src/main/assets" ] && args+=(-A "$root/src/main/assets")
aapt "${args[@]}"

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.cytavel.hellobikeatlas
PROPS
