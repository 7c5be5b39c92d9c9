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
    # Debian's aapt reads an id resource only in the long form <item type="id" .../>
    if [ -d "$dir/res" ]; then
      { grep -rlZ '<id name=' "$dir/res" || true; } | xargs -0 -r sed -i 's/<id name=/<item type="id" name=/g'
    fi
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
