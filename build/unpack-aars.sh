#!/usr/bin/env bash
# Unzips each AAR that aars/pom.xml copied (target/aars/{main,test}/*.aar) into target/aar/<artifactId>/ (test ones: target/aar-test/)
# (aapt reads their res/ and AndroidManifest.xml there) and merges their classes.jar and libs/*.jar into
# target/aar-classes.jar (main) and target/aar-test-classes.jar (test).
set -euo pipefail
target=$1
for kind in main test; do
  classes="$target/aar-$kind-classes"
  unpacked="$target/aar"; [ "$kind" = test ] && unpacked="$target/aar-test"
  rm -rf "$classes" "$unpacked"; mkdir -p "$classes" "$unpacked"
  for aar in "$target/aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$unpacked/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # Debian's aapt reads an id in values as <item type="id">, not as the newer <id> tag
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's/<id name="([^"]*)" *\/>/<item type="id" name="\1"\/>/g' {} + 2>/dev/null || true
    # nor a framework attr that a styleable names with a format (constraintlayout's android:alpha): it takes it as a redefinition
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} + 2>/dev/null || true
    # yanzhenjie permission's classes take support fragments: ../relocated moves them to AndroidX
    [ "$name" = com.yanzhenjie.permission ] && continue
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -e "$jar" ]; then
        unzip -q -o "$jar" -d "$classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF'
      fi
    done
  done
  out="$target/aar-classes.jar"; [ "$kind" = test ] && out="$target/aar-test-classes.jar"
  rm -f "$out"
  mkdir -p "$classes/META-INF"
  jar cf "$out" -C "$classes" .
done
