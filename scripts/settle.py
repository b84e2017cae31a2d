#!/usr/bin/env python3
"""Compiles the build set and puts every first-commit file that fails back on left-out.txt, until the build is clean.
usage: settle.py [--fresh] [extra mvn args]   (run from the project root; prints what it left out)
--fresh starts again from what fails in a compile of everything (-Pall), so that files that compile now leave the list."""
import pathlib, re, subprocess, sys
root = pathlib.Path.cwd(); src = root / 'src/main/java'; lst = root / 'left-out.txt'
build = next((a.split('=', 1)[1] for a in sys.argv[1:] if a.startswith('-Dbuild.dir=')), str(root / 'target'))
ERR = re.compile(r'^(/?[^\s:]+\.(?:kt|java)):\d+(?::\d+)?: error: ', re.M)
SUPER = re.compile(r'class ([\w.$]+), unresolved supertypes')
def locate(fq):
    parts = fq.split('$')[0].split('.'); d = src.joinpath(*parts[:-1])
    for ext in ('.kt', '.java'):
        if (d / (parts[-1] + ext)).exists(): return d / (parts[-1] + ext)
    for f in list(d.glob('*.kt')) + list(d.glob('*.java')) if d.is_dir() else []:
        if re.search(r'\b(class|interface|object)\s+' + re.escape(parts[-1]) + r'\b', f.read_text(errors='replace')): return f
fresh = '--fresh' in sys.argv; args = [a for a in sys.argv[1:] if a != '--fresh']
if fresh: lst.write_text('')
while True:
    out = set(l for l in lst.read_text().split('\n') if l.strip())
    r = subprocess.run(['mvn', '-o', '-q', '-B', 'compile', '-Dkotlinc.failonerror=false'] + (['-Pall'] if fresh else []) + args, capture_output=True, text=True)
    fresh = False
    logs = ''.join(pathlib.Path(build, n).read_text(errors='replace') for n in ('kotlinc.log', 'javac.log') if pathlib.Path(build, n).exists())
    bad = set()
    for m in ERR.finditer(logs):
        p = (root / m.group(1)).resolve()
        if src in p.parents: bad.add(str(p.relative_to(src)))
        else: print('error outside src/main/java:', m.group(0).strip())
    for fq in SUPER.findall(logs):
        f = locate(fq)
        if f: bad.add(str(f.relative_to(src)))
    bad -= out
    if r.returncode == 0 and not bad: print('clean;', len(out), 'files left out'); break
    if not bad: print(r.stdout[-3000:], r.stderr[-3000:]); sys.exit(1)
    print('leaving out', len(bad), 'more:', ', '.join(sorted(bad)[:20]), '...' if len(bad) > 20 else '')
    lst.write_text('\n'.join(sorted(out | bad)) + '\n')

# then the tests: a test file that does not compile against the build set goes on left-out-tests.txt
tl = root / 'left-out-tests.txt'; tsrc = root / 'src/test/kotlin'
if fresh_tests := '--fresh' in sys.argv: tl.write_text('')
while True:
    tout = set(l for l in tl.read_text().split('\n') if l.strip())
    r = subprocess.run(['mvn', '-o', '-q', '-B', 'test-compile'] + args, capture_output=True, text=True)
    log = pathlib.Path(build, 'kotlinc-test.log').read_text(errors='replace') if pathlib.Path(build, 'kotlinc-test.log').exists() else ''
    bad = {str((root / m).resolve().relative_to(tsrc)) for m in re.findall(r'^(/?[^\s:]+\.kt):\d+:\d+: error: ', log, re.M) if tsrc in (root / m).resolve().parents} - tout
    if r.returncode == 0: print('tests clean;', len(tout), 'test files left out'); break
    if not bad: print(r.stdout[-3000:], r.stderr[-3000:]); sys.exit(1)
    print('leaving out tests:', ', '.join(sorted(bad)))
    tl.write_text('\n'.join(sorted(tout | bad)) + '\n')
