#!/usr/bin/env bash
# Packages the app's and the aars' resources with Debian's aapt (target/app.ap_), compiles the
# libraries' R classes, and gathers the aars' classes into target/aar-classes.
# Run by Maven (pom.xml) after the aars are copied into target/aar-files; $1 is framework-res.apk.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aars" "$t/aar-res" "$t/gen" "$t/aar-classes"
mkdir -p "$t/aars" "$t/aar-res" "$t/gen" "$t/aar-classes"
for f in "$t"/aar-files/*.aar; do
  d="$t/aars/$(basename "$f" .aar)"
  mkdir -p "$d" && (cd "$d" && jar xf "../../../$f")
done
res=() pkgs=()
for aar in "$t"/aars/*/; do
  name=$(basename "$aar")
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && (cd "$t/aar-classes" && jar xf "../../$jar")
  done
  pkg=$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    cp -r "$aar/res" "$t/aar-res/$name"
    # aapt1 takes neither <id name=".."/> nor the API 31 attr android:lStar
    find "$t/aar-res/$name" -name '*.xml' -exec sed -i \
      -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
      -e '/<attr name="android:lStar"\s*\/>/d' {} +
    res+=(-S "$t/aar-res/$name")
  fi
done
IFS=: extra="${pkgs[*]}"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -I "$1" -J "$t/gen" -F "$t/app.ap_"
# The app's own R.java is in src/main/java; the libraries' are compiled here.
find "$t/gen" -name R.java ! -path '*/com/jaldedor/app/*' > "$t/gen/sources.txt"
javac -nowarn -d "$t/aar-classes" @"$t/gen/sources.txt"
